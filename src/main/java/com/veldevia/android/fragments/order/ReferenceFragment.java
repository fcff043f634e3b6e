/*
 * Lets the user type a reference of up to 250 characters, with prefix-matched suggestions from the
 * Contract.Reference provider, and checks it when Done is pressed before handing it to the host
 * activity. The host activity must implement IReference, which gets invalidateOptionMenu(false) on
 * attach and invalidateOptionMenu(true) when the view is destroyed. Fragment arguments set whether
 * free text is allowed, whether the text must match a stored reference, and an optional regex.
 * Loader 4 feeds the suggestion list from the provider, and loader 3 runs a ReferenceLoader for
 * the user's phone. When free text is not allowed, stored references are deleted before these
 * loaders start.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.loaders.ReferenceLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.provider.Contract;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

public class ReferenceFragment extends NoneClickableFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and used until onDestroyView, so the fragment must be attached before any of
     * its views are used.
     */
    private IReference callback;
    private EditText mEditTextNote;
    private TextView mTextViewCounter;
    private ListView mListView;
    private SimpleCursorAdapter mAdapter;
    /**
     * The cursor currently owned by loader 4, remembered so the adapter's changeCursor override
     * does not close it.
     */
    private Cursor mLoaderCursor;
    /**
     * The current text, kept in step with the field by afterTextChanged and checked by
     * checkIfValid on Done.
     */
    private String mReference;
    private boolean isAllowFreeSearch, isValidationFromList;
    private String mValidationRegex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time instead of throwing a ClassCastException later.
        if (!(activity instanceof IReference)) {
            throw new IllegalStateException("Parent activity must implement IReference interface");
        }
        callback = (IReference) activity;
        callback.invalidateOptionMenu(false);
    }

    @Override
    public void onDestroyView() {
        hideKeyboard(mEditTextNote);
        callback.invalidateOptionMenu(true);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments the reference and regex stay null and both flags stay false, which
        // means only empty or stored references pass checkIfValid.
        if (getArguments() != null) {
            mReference = getArguments().getString("PARAM_REFERENCE");
            isAllowFreeSearch = getArguments().getBoolean("PARAM_ALLOW_FREE_TEXT");
            isValidationFromList = getArguments().getBoolean("PARAM_VALIDATION_FROM_LIST");
            mValidationRegex = getArguments().getString("PARAM_VALIDATION_REGEX");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suggestions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.reference_title);
        // With adjust resize the window shrinks when the keyboard opens, so the suggestion list
        // stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        initUI();

        if (!isAllowFreeSearch) {
            PersistentStorage.getInstance().deleteReferences();
        }

        // restartLoader drops any earlier result for id 4 and runs the provider query again,
        // sorted as in onCreateLoader.
        getLoaderManager().restartLoader(4, null, this);
        getLoaderManager().restartLoader(3, null, new LoaderManager.LoaderCallbacks<LoaderResponse>() {
            @Override
            public Loader<LoaderResponse> onCreateLoader(int i, Bundle bundle) {
                // Needs Settings to hold a user, because its phone number is passed straight to
                // the loader.
                return new ReferenceLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone());
            }

            @Override
            public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {
                if (loaderResponse != null && loaderResponse.getThrowable() == null) {
                }
            }

            @Override
            public void onLoaderReset(Loader<LoaderResponse> loader) {

            }
        });
    }

    private void initUI() {
        mTextViewCounter = (TextView) getView().findViewById(R.id.lbl_counter);
        mTextViewCounter.setText(String.valueOf(250));
        // The note field is looked up in the activity's view hierarchy, not in this fragment's
        // view, unlike the other views here.
        mEditTextNote = (EditText) getActivity().findViewById(R.id.txt_note);
        mEditTextNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextNote.setHorizontallyScrolling(false);
        mEditTextNote.setMaxLines(Integer.MAX_VALUE);
        // The 250-character cap matches the counter's starting value and the subtraction in
        // afterTextChanged.
        mEditTextNote.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        mEditTextNote.setText(mReference);
        // Puts the cursor at the end of the starting text, or at 0 when the reference is null or
        // empty.
        mEditTextNote.setSelection(TextUtils.isEmpty(mReference) ? 0 : mReference.length());
        mEditTextNote.addTextChangedListener(new TextWatcherImplementation());
        mEditTextNote.setOnEditorActionListener(new OnEditorActionListener());
        mEditTextNote.requestFocus();

        View clearButton = getView().findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new OnClearClickListener());

        // Maps the title column to the txt_note view of each suggestion row, and starts with no
        // cursor until loader 4 delivers one.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.suggestions_list_item, null, new String[]{"title"}, new int[]{R.id.txt_note}, 0) {
            @Override
            public void changeCursor(Cursor cursor) {
                // swapCursor returns the old cursor without closing it, so cursors from filter
                // queries are closed here, while the loader's own cursor is left for the loader to
                // manage.
                Cursor old = swapCursor(cursor);
                if (old != null && old != mLoaderCursor) {
                    old.close();
                }
            }
        };
        mAdapter.setFilterQueryProvider(new FilterQueryProviderNotes());
        mListView = (ListView) getView().findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        // Setting the text fires the TextWatcher, which stores mReference again, updates the
        // counter and filters the list by the chosen title.
        mReference = cursor.getString(cursor.getColumnIndex("title"));
        mEditTextNote.setText(mReference);
    }

    private void onDoneClicked() {
        // On failure the text turns to the guid_c18 colour and the invalid label shows until the
        // next edit clears both.
        if (checkIfValid(mReference))
            callback.onReferenceChanged(mReference);
        else {
            mEditTextNote.setTextColor(getActivity().getResources().getColor(R.color.guid_c18));
            getView().findViewById(R.id.lbl_invalid).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text is always valid. With free text allowed, text passes if there is neither list
     * checking nor a regex, or if it matches the regex, or if list checking is on and the
     * reference is stored. Without free text it must be stored. Example: free text on, list
     * checking off, regex set, and text that does not match gives false.
     */
    private boolean checkIfValid(String reference) {
        boolean isValid = false;
        if (TextUtils.isEmpty(reference))
            isValid = true;
        else if (isAllowFreeSearch) {
            if (!isValidationFromList && TextUtils.isEmpty(mValidationRegex)) {
                isValid = true;
            } else if (!TextUtils.isEmpty(mValidationRegex) && StringUtils.isValidStringWithRegex(reference, mValidationRegex)) {
                isValid = true;
            } else if (isValidationFromList && PersistentStorage.getInstance().isReferenceExist(reference)) {
                isValid = true;
            }
        } else if (PersistentStorage.getInstance().isReferenceExist(reference)) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        // Loads every reference row, most recently updated first and then by title.
        return new CursorLoader(getActivity().getApplicationContext(),
                Contract.Reference.CONTENT_URI, null, null, null, "updated DESC, title ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        // Must run before mLoaderCursor is updated: the override still sees the previous loader
        // cursor and leaves it open, but closes a filter cursor it replaces.
        mAdapter.changeCursor(data);
        mLoaderCursor = data;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // With mLoaderCursor still set to the old loader cursor, the override does not close it
        // when it is swapped out.
        mAdapter.changeCursor(null);
        mLoaderCursor = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            onDoneClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class FilterQueryProviderNotes implements FilterQueryProvider {

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Runs on the filter's worker thread; for example, the constraint "AB" matches titles
            // like "AB%", sorted by title.
            return getActivity().getContentResolver()
                    .query(Contract.Reference.CONTENT_URI, null, "title like ? ", new String[]{constraint + "%"}, "title");
        }
    }

    private final class TextWatcherImplementation implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit clears the invalid state that onDoneClicked may have shown.
            getView().findViewById(R.id.lbl_invalid).setVisibility(View.GONE);
            mEditTextNote.setTextColor(getActivity().getResources().getColor(R.color.guid_c17));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            //Don't do anything
        }

        @Override
        public void afterTextChanged(Editable editable) {
            mReference = editable.toString();
            // Shows the characters left, for example 250 - 40 = 210 for a 40-character reference.
            mTextViewCounter.setText(String.valueOf(250 - mReference.length()));
            mAdapter.getFilter().filter(mReference);
        }

    }

    private final class OnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // The keyboard's Done key takes the same validation path as the Done menu item.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClicked();
                return true;
            }
            return false;
        }
    }

    private final class OnClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clearing the text fires the TextWatcher, which resets the counter to 250 and filters
            // with an empty prefix, so every title matches.
            mReference = "";
            mEditTextNote.setText(mReference);
            mEditTextNote.setSelection(mReference.length());
        }
    }
}
