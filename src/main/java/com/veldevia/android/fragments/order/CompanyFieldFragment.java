/*
 * Edits the text of one company extra field, capped at 40 characters, and suggests matching
 * entries from the reference content provider. onCreate reads the field and its position from the
 * arguments. onActivityCreated sets the title, forces the keyboard open, wires the views and
 * starts a loader that lists all references. Typing updates mText and the remaining-character
 * counter, and narrows the suggestions by prefix; tapping a suggestion copies it into the box.
 * Done, from the button or the keyboard action, stores mText in the field and hands it with its
 * position to the ICompanyField host.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.KeyboardDetectorRelativeLayout;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.model.CompanyExtraField;
import com.veldevia.android.provider.Contract;

public class CompanyFieldFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, KeyboardDetectorRelativeLayout.IKeyboardChangedListener {

    /**
     * Drives both the input length filter and the remaining-character counter.
     */
    private static final int MAX_TEXT_LENGTH = 40;

    private EditText mEditTextNote;
    private TextView mTextViewCounter;
    private ListView mListView;
    private ICompanyField callback;
    private SimpleCursorAdapter mAdapter;
    /**
     * Cursor owned by the loader; the adapter must never close it, since the loader closes its own
     * cursors.
     */
    private Cursor mLoaderCursor;
    private CompanyExtraField mCompanyExtraField;
    /**
     * Index of the edited field, passed back unchanged on done; it is unrelated to the list row
     * index in onItemClick.
     */
    private int position;
    /**
     * Current text; this value, not the EditText content, is what done writes into the field.
     */
    private String mText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity().supportInvalidateOptionsMenu();
        if (activity instanceof ICompanyField) {
            callback = (ICompanyField)activity;
        } else
            throw new IllegalStateException("Parent activity must implement ICompanyField interface");

        // Hide option menu while at Company Field Fragment.
        callback.invalidateOptionMenu(false);

    }

    @Override
    public void onDestroyView(){
        // Runs before the menu is restored, which undoes the invalidateOptionMenu(false) call made
        // in onAttach.
        hideKeyboard(mEditTextNote);
        //return menu back
        callback.invalidateOptionMenu(true);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Show ActionBar buttons

        // mCompanyExtraField is required later, since onActivityCreated and initUI read its name
        // and text.
        if(getArguments() != null) {
            position =  getArguments().getInt("PARAM_COMPANY_FIELD_POSITION");
            mCompanyExtraField = (CompanyExtraField) getArguments().getSerializable("PARAM_EXTRA_FIELD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903246, container, false);

        // Prevents Clicks to pass through
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle((mCompanyExtraField.getName()));
        // Resizes the window when the keyboard appears instead of panning it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY); //show keyboard
        initUI();

        // restartLoader, rather than initLoader, reruns the reference query each time the view is
        // set up.
        getActivity().getSupportLoaderManager()
                .restartLoader(1, null, this);
    }

    private void initUI() {
        ((KeyboardDetectorRelativeLayout)getView().findViewById(R.id.keyboard_detector)).addKeyboardStateChangedListener(this);
        mTextViewCounter = (TextView) getView().findViewById(R.id.counter);
        mTextViewCounter.setText(String.valueOf(MAX_TEXT_LENGTH));

        mText = mCompanyExtraField.getText();
        // The field is looked up through the activity, not the fragment view.
        mEditTextNote = (EditText) getActivity().findViewById(R.id.company_field);
        mEditTextNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextNote.setHorizontallyScrolling(false);
        mEditTextNote.setMaxLines(Integer.MAX_VALUE);
        InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_TEXT_LENGTH);
        // The filter is set before setText, so the initial text is also truncated to 40
        // characters.
        mEditTextNote.setFilters(new InputFilter[]{lengthFilter});
        mEditTextNote.setText(mText);
        // Recomputed after setText; for example, an initial text of "ACME" shows 36.
        mTextViewCounter.setText(String.valueOf(MAX_TEXT_LENGTH - mEditTextNote.length()));


        // Puts the caret after the existing text, for example at 4 for "ACME", or at 0 when the
        // text is null or empty.
        mEditTextNote.setSelection(TextUtils.isEmpty(mText) ? 0 : mText.length());

        // The watcher is attached after the initial setText, so loading the field's text does not
        // trigger filtering.
        mEditTextNote.addTextChangedListener(new TextWatcherImplementation());
        mEditTextNote.setOnEditorActionListener(new OnEditorActionListener());
        mEditTextNote.requestFocus();

        getView().findViewById(R.id.clear_button).setOnClickListener(new OnClearClickListener());
        getView().findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        String[] from = { "title" };
        int[] to = { R.id.company_field };

        mAdapter = new SimpleCursorAdapter(getActivity(), 2130903247,
                null, from, to, 0) {
            // Closes each replaced cursor unless it is the loader's. Filter cursors produced by
            // runQuery are closed when the next one replaces them, while the loader cursor is left
            // to the loader.
            @Override
            public void changeCursor(Cursor c) {
                Cursor old = swapCursor(c);
                if (old != null && old != mLoaderCursor) {
                    old.close();
                }
            }
        };
        mAdapter.setFilterQueryProvider(new FilterQueryProviderNotes());


        mListView = (ListView) getView().findViewById(R.id.lvNotes);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = mAdapter.getCursor();
        // Moves the adapter's current cursor to the tapped row; setText then fires the watcher,
        // which refreshes the counter and refilters on the chosen title.
        c.moveToPosition(position);
        mText = c.getString(c.getColumnIndex("title"));
        mEditTextNote.setText(mText);
    }

    private void onDoneClicked(){
        mCompanyExtraField.setText(mText);
        callback.onCompanyFieldChanged(mCompanyExtraField, position);
    }

    /**
     * While the keyboard is visible the done button is hidden, and the keyboard's done action
     * takes its place.
     */
    @Override
    public void onKeyboardShown() {
        getView().findViewById(R.id.btn_done).setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        getView().findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Context context = getActivity().getApplicationContext();
        Uri uri = Contract.Reference.CONTENT_URI;
        // Loads every reference row, highest _id first.
        return new CursorLoader(context, uri,
                null, null, null, "_id DESC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // mLoaderCursor still holds the previous loader cursor during this call, so that cursor is
        // not closed by the adapter; the new one is recorded afterwards.
        mAdapter.changeCursor(cursor);
        mLoaderCursor = cursor;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Same ordering as in onLoadFinished: the outgoing loader cursor is released without being
        // closed here.
        mAdapter.changeCursor(null);
        mLoaderCursor = null;
    }

    private final class OnClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mText = "";
            // Clearing fires the watcher, which resets the counter to 40 and refilters with an
            // empty prefix.
            mEditTextNote.setText(mText);
            mEditTextNote.setSelection(mText.length());
        }

    }

    private final class OnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClicked();
                // Consumes the done action; any other action returns false so default handling
                // still applies.
                return true;
            }

            return false;
        }
    }


    private final class TextWatcherImplementation implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {/*NA*/}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {/*NA*/}

        @Override
        public void afterTextChanged(Editable editable) {
            mText = editable.toString();
            // For example, "Sales" leaves 35. The filter runs runQuery off the UI thread and hands
            // the resulting cursor to changeCursor.
            mTextViewCounter.setText(String.valueOf(MAX_TEXT_LENGTH - mText.length()));
            mAdapter.getFilter().filter(mText);
        }
    }

    private final class FilterQueryProviderNotes implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence charSequence) {
            String selection = "title like ? ";
            // Prefix match: typing "ab" queries titles LIKE "ab%", sorted by title.
            String[] selectionArgs = { (String) charSequence + "%" };
            String sort = "title";
            return getActivity().getContentResolver().query(Contract.Reference.CONTENT_URI, null, selection, selectionArgs, sort);
        }
    }
}
