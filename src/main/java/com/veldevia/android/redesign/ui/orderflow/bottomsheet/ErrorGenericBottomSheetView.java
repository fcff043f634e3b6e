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
import gett.drawer_sheet.DrawerSheet;
import gett.drawer_sheet.DrawerSheetView;
import unnamed.StyleSubStringKt;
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

   @Override
   public boolean handleBackPress() {
      return true;
   }

   public final void closeErrorSheet() {
      (new Handler()).postDelayed((Runnable)(new Runnable() {
         @Override
         public final void run() {
            ErrorGenericBottomSheetView.this.dismiss();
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

   public boolean doesSupportPopupData() {
      return true;
   }

   @Override
   public void setupPopupData(PopUpData popupData) {
      if(popupData != null) {
         View view = LayoutInflater.from(this.getContext()).inflate(R.layout.error_sheet, this);
         View child = view.findViewById(R.id.title);
         KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getTitle(), popupData.getTitleRes());
         child = view.findViewById(R.id.subtitle_text1);
         KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getSubTitleText1(), popupData.getSubTitleText1Res());
         child = view.findViewById(R.id.subtitle_Image1);
         KotlinUIExtensionsKt.setImageResourceOrGone((ImageView)child, popupData.getSubTitleImageRes1(), popupData.getSubTitleImage1());
         child = view.findViewById(R.id.subtitle_Image1_2);
         KotlinUIExtensionsKt.setImageResourceOrGone((ImageView)child, popupData.getSubTitleImageRes2(), popupData.getSubTitleImage2());
         CharSequence text = (CharSequence)popupData.getTertiaryText();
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
            String extraText = popupData.getSecondaryTitle();
            String highlightText = popupData.getTertiaryText();
            String fullText = extraText + " " + highlightText;
            Spannable spannable = StyleSubStringKt.styleSubString(this.getContext(), fullText, highlightText, com.veldevia.gettdesign.R.attr.textSecondary, R.dimen.guid_dim_24, null, 0);
            child = view.findViewById(R.id.subtitle_text1_2);
            ((TextView)child).setText((CharSequence)spannable);
         } else {
            child = view.findViewById(R.id.subtitle_text1_2);
            KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getSecondaryTitle(), popupData.getSubTitleText3Res());
         }

         text = (CharSequence)popupData.getSecondaryTitle();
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
            group.setVisibility(View.GONE);
         } else {
            group = (Group)this.findCachedView(R.id.row_1_2group);
            group.setVisibility(View.VISIBLE);
         }

         text = (CharSequence)popupData.getSubTitleText2();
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
            group.setVisibility(View.GONE);
         } else {
            group = (Group)this.findCachedView(R.id.row_2_group);
            group.setVisibility(View.VISIBLE);
         }

         text = (CharSequence)popupData.getSubTitleText1();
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
            group.setVisibility(View.GONE);
         } else {
            group = (Group)this.findCachedView(R.id.row_1_group);
            group.setVisibility(View.VISIBLE);
         }

         child = view.findViewById(R.id.subtitle_text2);
         KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getSubTitleText2(), popupData.getSubTitleText2Res());
         child = view.findViewById(R.id.subtitle_Image2);
         KotlinUIExtensionsKt.setImageResourceOrGone((ImageView)child, popupData.getSubTitleImageRes3(), popupData.getSubTitleImage3());
         child = view.findViewById(2131363445);
         KotlinUIExtensionsKt.setVisibleOrGone(child, TextUtils.isEmpty((CharSequence)popupData.getSubTitleText1()) ^ true);
         child = view.findViewById(2131363446);
         KotlinUIExtensionsKt.setVisibleOrGone(child, TextUtils.isEmpty((CharSequence)popupData.getSubTitleText2()) ^ true);
         String string = popupData.getConcatedBodyParams();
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
            string = popupData.getBodyText();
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
               string = KotlinUIExtensionsKt.getString(this, popupData.getBodyRes(), popupData.getConcatedBodyParams());
               popupData.setBodyText(string);
            }
         }

         if(popupData.getBodyTextInHtml()) {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setTextOrGoneInHtmlFormat((TextView)child, popupData.getBodyText(), popupData.getBodyRes());
         } else {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getBodyText(), popupData.getBodyRes());
         }

         if(popupData.getImageRes() != 0) {
            child = view.findViewById(2131362319);
            KotlinUIExtensionsKt.setTextStyleResource((TextView)child, Integer.valueOf(popupData.getImageRes()));
         }

         if(popupData.getLinkTextRes() != 0 || (popupData.getLinkText().length() > 0)) {
            string = popupData.getLinkUrl();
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
               if(popupData.getLinkText().length() == 0) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }

               if(isEmpty) {
                  string = KotlinUIExtensionsKt.getString(this, popupData.getLinkTextRes(), popupData.getLinkUrl());
                  popupData.setLinkText(string);
               } else {
                  text = (CharSequence)popupData.getLinkText();
                  Object[] formatArgs = new Object[]{popupData.getLinkUrl()};
                  string = String.format((String)text, Arrays.copyOf(formatArgs, formatArgs.length));
                  popupData.setLinkText(string);
               }
            }
         }

         if(popupData.getLinkTextInHtml()) {
            child = view.findViewById(R.id.link_text);
            KotlinUIExtensionsKt.setTextOrGoneInHtmlFormat((TextView)child, popupData.getLinkText(), popupData.getLinkTextRes());
         } else {
            child = view.findViewById(R.id.link_text);
            KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getLinkText(), popupData.getLinkTextRes());
         }

         child = view.findViewById(2131363212);
         KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getNegativeBtnText(), popupData.getNegativeBtnTextRes());
         child = view.findViewById(2131363354).findViewById(2131362060);
         KotlinUIExtensionsKt.setTextOrGone((TextView)child, (CharSequence)popupData.getPositiveBtnText(), popupData.getPositiveBtnTextRes());
         ((TextView)view.findViewById(2131363212)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               Logger.log("negative_button onClick");
               ErrorGenericBottomSheetView.this.closeErrorSheet();
               View.OnClickListener listener = popupData.getNegativeButtonClickListener();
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
               View.OnClickListener listener = popupData.getPositiveButtonClickListener();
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
         if(((TextView)child).getVisibility() == View.GONE) {
            child = view.findViewById(R.id.link_text);
            ((TextView)child).setVisibility(View.VISIBLE);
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
