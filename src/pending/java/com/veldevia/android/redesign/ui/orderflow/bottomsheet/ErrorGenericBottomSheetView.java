package com.veldevia.android.redesign.ui.orderflow.bottomsheet;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.veldevia.android.R;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;

import gett.drawer_sheet.PopUpData;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DrawerSheet;
import unnamed.DrawerSheetView;
import unnamed.GeoUtils;
import unnamed.Logger;
import kotlin.Metadata;
import unnamed.StringUtils;

@Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B1\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u0012\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t\u00a2\u0006\u0002\u0010\nJ\b\u0010\u000b\u001a\u00020\fH\u0002J\b\u0010\r\u001a\u00020\u000eH\u0016J\b\u0010\u000f\u001a\u00020\fH\u0002J\u0012\u0010\u0010\u001a\u00020\f2\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0016\u00a8\u0006\u0013", d2 = {"Lcom/veldevia/android/redesign/ui/orderflow/bottomsheet/ErrorGenericBottomSheetView;", "Lgett/drawer_sheet/DrawerSheetView;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "host", "Lgett/drawer_sheet/DrawerSheet;", "(Landroid/content/Context;Landroid/util/AttributeSet;ILgett/drawer_sheet/DrawerSheet;)V", "closeErrorSheet", "", "doesSupportPopupData", "", "setAccessibility", "setupPopupData", "popupData", "Lgett/drawer_sheet/PopUpData;", "app_gettaxiRelease"}, mv = {1, 1, 16})
public final class ErrorGenericBottomSheetView extends DrawerSheetView {
   public HashMap viewCache;

   // Applies the default arguments selected by the bit mask.
   public ErrorGenericBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr, DrawerSheet host, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? null : host);
   }

   public final void closeErrorSheet() {
      (new Handler()).postDelayed((Runnable)(new Runnable() {
         @Override
         public final void run() {
            ErrorGenericBottomSheetView.this.close();
         }
      }), 200L);
   }

   public final void setAccessibility() {
      Button button = (Button)this.findViewById(2131363354).findViewById(2131362060);
      if(button != null) {
         button.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
               super.onInitializeAccessibilityNodeInfo(view, info);
               if(info != null) {
                  info.setText((CharSequence)String.valueOf(info.getText()));
               }

               if(info != null) {
                  info.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, ErrorGenericBottomSheetView.this.getContext().getString(R.string.redesign_accessibility_select)));
               }

            }
         });
      }

      View negativeButton = this.findViewById(2131363212);
      if(negativeButton != null) {
         negativeButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
               super.onInitializeAccessibilityNodeInfo(view, info);
               if(info != null) {
                  info.setText((CharSequence)(info.getText() + " " + ErrorGenericBottomSheetView.this.getContext().getString(R.string.redesign_accessibility_button)));
               }

               if(info != null) {
                  info.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, ErrorGenericBottomSheetView.this.getContext().getString(R.string.redesign_accessibility_select)));
               }

            }
         });
      }

      View linkText = this.findViewById(R.id.link_text);
      if(linkText != null) {
         linkText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
               super.onInitializeAccessibilityNodeInfo(view, info);
               if(info != null) {
                  info.setText((CharSequence)(info.getText() + " " + ErrorGenericBottomSheetView.this.getContext().getString(R.string.redesign_accessibility_link)));
               }

               if(info != null) {
                  info.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, ErrorGenericBottomSheetView.this.getContext().getString(R.string.redesign_accessibility_link_click)));
               }

            }
         });
      }

   }

   @Override
   public boolean doesSupportPopupData() {
      return true;
   }

   @Override
   public void setupPopupData(PopUpData popupData) {
      if(popupData != null) {
         View view = LayoutInflater.from(this.getContext()).inflate(R.layout.error_sheet, this);
         View child = view.findViewById(com.appboy.R.id.title);
         KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getTitle(), popupData.getTitleRes());
         child = view.findViewById(R.id.subtitle_text1);
         KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getSubtitle1(), popupData.getSubtitle1Res());
         child = view.findViewById(R.id.subtitle_Image1);
         KotlinUIExtensionsKt.setImage((ImageView)child, popupData.getSubtitleImage1(), popupData.getSubtitleImage1Res());
         child = view.findViewById(R.id.subtitle_Image1_2);
         KotlinUIExtensionsKt.setImage((ImageView)child, popupData.getSubtitleImage1Extra(), popupData.getSubtitleImage1ExtraRes());
         CharSequence text = (CharSequence)popupData.getSubtitle1Highlight();
         boolean isEmpty;
         if(text != null) {
            if(text.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         if(!isEmpty) {
            String extraText = popupData.getSubtitle1Extra();
            String highlightText = popupData.getSubtitle1Highlight();
            String fullText = extraText + " " + highlightText;
            Spannable spannable = GeoUtils.createSpannable(this.getContext(), fullText, highlightText, R.color.gray30, R.dimen.guid_dim_24, null, 0);
            child = view.findViewById(R.id.subtitle_text1_2);
            ((TextView)child).setText((CharSequence)spannable);
         } else {
            child = view.findViewById(R.id.subtitle_text1_2);
            KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getSubtitle1Extra(), popupData.getSubtitle1ExtraRes());
         }

         text = (CharSequence)popupData.getSubtitle1Extra();
         if(text != null) {
            if(text.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         Group group;
         if(isEmpty) {
            group = (Group)this.findCachedView(R.id.row_1_2group);
            group.setVisibility(8);
         } else {
            group = (Group)this.findCachedView(R.id.row_1_2group);
            group.setVisibility(0);
         }

         text = (CharSequence)popupData.getSubtitle2();
         if(text != null) {
            if(text.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         if(isEmpty) {
            group = (Group)this.findCachedView(R.id.row_2_group);
            group.setVisibility(8);
         } else {
            group = (Group)this.findCachedView(R.id.row_2_group);
            group.setVisibility(0);
         }

         text = (CharSequence)popupData.getSubtitle1();
         if(text != null) {
            if(text.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         if(isEmpty) {
            group = (Group)this.findCachedView(R.id.row_1_group);
            group.setVisibility(8);
         } else {
            group = (Group)this.findCachedView(R.id.row_1_group);
            group.setVisibility(0);
         }

         child = view.findViewById(R.id.subtitle_text2);
         KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getSubtitle2(), popupData.getSubtitle2Res());
         child = view.findViewById(R.id.subtitle_Image2);
         KotlinUIExtensionsKt.setImage((ImageView)child, popupData.getSubtitleImage2(), popupData.getSubtitleImage2Res());
         child = view.findViewById(2131363445);
         KotlinUIExtensionsKt.setVisible(child, TextUtils.isEmpty((CharSequence)popupData.getSubtitle1()) ^ true);
         child = view.findViewById(2131363446);
         KotlinUIExtensionsKt.setVisible(child, TextUtils.isEmpty((CharSequence)popupData.getSubtitle2()) ^ true);
         String string = popupData.getContentTextArg();
         if(string != null) {
            if(StringUtils.isBlank((CharSequence)string)) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }
         } else {
            isEmpty = true;
         }

         if(!isEmpty) {
            string = popupData.getContentText();
            if(string != null) {
               if(StringUtils.isBlank((CharSequence)string)) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }
            } else {
               isEmpty = true;
            }

            if(isEmpty) {
               string = KotlinUIExtensionsKt.getFormattedString(this, popupData.getContentTextRes(), popupData.getContentTextArg());
               popupData.setContentText(string);
            }
         }

         if(popupData.isContentHtml()) {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setHtmlText((TextView)child, popupData.getContentText(), popupData.getContentTextRes());
         } else {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getContentText(), popupData.getContentTextRes());
         }

         if(popupData.getContentTextStyle() != 0) {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setTextStyle((TextView)child, Integer.valueOf(popupData.getContentTextStyle()));
         }

         if(popupData.getLinkTextRes() != 0 || (popupData.getLinkText().length() > 0)) {
            string = popupData.getLinkTextArg();
            if(string != null) {
               if(StringUtils.isBlank((CharSequence)string)) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }
            } else {
               isEmpty = true;
            }

            if(isEmpty) {
               if(popupData.getLinkText().length() == 0) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }

               if(isEmpty) {
                  string = KotlinUIExtensionsKt.getFormattedString(this, popupData.getLinkTextRes(), popupData.getLinkTextArg());
                  popupData.setLinkText(string);
               } else {
                  text = (CharSequence)popupData.getLinkText();
                  Object[] formatArgs = new Object[]{popupData.getLinkTextArg()};
                  string = String.format((String)text, Arrays.copyOf(formatArgs, formatArgs.length));
                  popupData.setLinkText(string);
               }
            }
         }

         if(popupData.isLinkHtml()) {
            child = view.findViewById(R.id.link_text);
            KotlinUIExtensionsKt.setHtmlText((TextView)child, popupData.getLinkText(), popupData.getLinkTextRes());
         } else {
            child = view.findViewById(R.id.link_text);
            KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getLinkText(), popupData.getLinkTextRes());
         }

         child = view.findViewById(2131363212);
         KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getNegativeText(), popupData.getNegativeTextRes());
         child = view.findViewById(2131363354).findViewById(2131362060);
         KotlinUIExtensionsKt.setText((TextView)child, (CharSequence)popupData.getPositiveText(), popupData.getPositiveTextRes());
         ((TextView)view.findViewById(2131363212)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               Logger.log("negative_button onClick");
               ErrorGenericBottomSheetView.this.closeErrorSheet();
               View.OnClickListener listener = popupData.getNegativeClickListener();
               if(listener != null) {
                  listener.onClick(clickedView);
               }

            }
         }));
         ((Button)view.findViewById(2131363354).findViewById(2131362060)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               Logger.log("positive_button onClick");
               ErrorGenericBottomSheetView.this.closeErrorSheet();
               View.OnClickListener listener = popupData.getPositiveClickListener();
               if(listener != null) {
                  listener.onClick(clickedView);
               }

            }
         }));
         View positiveButton = view.findViewById(2131363354);
         child = view.findViewById(2131363354).findViewById(2131362060);
         positiveButton.setVisibility(((Button)child).getVisibility());
         ((TextView)view.findViewById(R.id.link_text)).setOnClickListener(popupData.getLinkClickListener());
         child = view.findViewById(R.id.link_text);
         // A gone link is kept visible with zero height.
         if(((TextView)child).getVisibility() == 8) {
            child = view.findViewById(R.id.link_text);
            ((TextView)child).setVisibility(0);
            child = view.findViewById(R.id.link_text);
            ((TextView)child).setHeight(0);
         }

         this.setOnDrawerActionHappenListener(new ErrorGenericBottomSheetView$DrawerActionListener(popupData));
         this.applyTheme(popupData.getTheme());
         this.setAccessibility();
      }
   }

   public ErrorGenericBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr, DrawerSheet host) {
      super(context, attrs, defStyleAttr, host);
   }

   public ErrorGenericBottomSheetView(Context context) {
      this(context, null, 0, null, 14, null);
   }

   public ErrorGenericBottomSheetView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, null, 12, null);
   }

   public ErrorGenericBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, null, 8, null);
   }

   // Looks up a view by id once and caches the result.
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
