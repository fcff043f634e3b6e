/*
 * Edits one free-text order field and offers values saved earlier under the same field name as
 * suggestions. A cursor loader lists those values newest first; typing filters them with a prefix
 * query, and tapping one copies it into the edit box. The done menu item or the keyboard's done
 * action sends the field and its text to the host, which must implement IGenericOrderField. The
 * host's option menu is switched off on attach and back on when the view is destroyed.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.provider.Contract;

/**
 * The fragment UI includes:<br/>
 * - 1 edit text - where the rider can type the note<br/>
 * - 1 list view - where all the previous saved notes are displayed<br/><br/>
 */
public class GenericOrderFieldFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Enforced by the length filter; the counter shows what is left, so 120 typed characters show
     * 380.
     */
    private static final int MAX_NOTE_CHAR_COUNT = 500;

    private SimpleCursorAdapter mAdapter;
    /**
     * The cursor owned by the loader; the adapter must not close it, unlike the cursors the filter
     * creates.
     */
    private Cursor mLoaderCursor;
    private IGenericOrderField callback;
    private EditText mEditTextNote;
    private TextView mTextViewCounter;

    /**
     * Current text; updated by typing, by a suggestion tap and by the clear button, and sent on
     * done.
     */
    private String mText;
    private GenericOrderField mGenericOrderField;

    /**
     * Checks that the parent activity implement the required interface
     *
     * @param activity The parent activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshes the menu and tells the host false here; onDestroyView sends true.
        getActivity().supportInvalidateOptionsMenu(); 
        if (!(activity instanceof IGenericOrderField)) {
            throw new IllegalStateException("Parent activity must implement ICompanyField interface");
        }
        callback = (IGenericOrderField) activity;
        callback.invalidateOptionMenu(false);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and restores the host menu before the view goes away.
        hideKeyboard(mEditTextNote);
        callback.invalidateOptionMenu(true);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to add the done item.
        setHasOptionsMenu(true);
        // The field read here later supplies the title, the loader's name filter and the callback
        // argument.
        if (getArguments() != null) {
            mGenericOrderField = (GenericOrderField) getArguments().getSerializable("PARAM_EXTRA_FIELD");
            mText = getArguments().getString("PARAM_FIELD_VALUE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suggestions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mGenericOrderField.getTitle());
        // Resize mode makes the keyboard shrink the layout instead of covering the suggestion
        // list.
        getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        initUI();
        // Start loading data
        LoaderManager.getInstance(this).restartLoader(1, null, this);
    }

    /**
     * Initial the UI views (i.e note edit box, previously saved notes and etc.)
     */
    private void initUI() {
        mTextViewCounter = (TextView) getView().findViewById(R.id.lbl_counter);
        mTextViewCounter.setText(String.valueOf(MAX_NOTE_CHAR_COUNT));

        // Looked up through the activity, not this fragment's view.
        mEditTextNote = (EditText) getActivity().findViewById(R.id.txt_note);
        // With no horizontal scrolling and unlimited lines, the text wraps over several lines
        // while the keyboard's action key stays "done".
        mEditTextNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextNote.setHorizontallyScrolling(false);
        mEditTextNote.setMaxLines(Integer.MAX_VALUE);

        mEditTextNote.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NOTE_CHAR_COUNT)});

        mEditTextNote.addTextChangedListener(new TextWatcherImplementation());
        mEditTextNote.setOnEditorActionListener(new OnEditorActionListener());
        mEditTextNote.requestFocus();
        getView().findViewById(R.id.btn_clear).setOnClickListener(new OnClearClickListener());

        // Create Adapter
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.suggestions_list_item, null, new String[]{"value"}, new int[]{R.id.txt_note}, 0) {
            @Override
            public void changeCursor(Cursor c) {
                Cursor old = swapCursor(c);
                if (old != null && old != mLoaderCursor) {
                    old.close();
                }
            }
        };
        mAdapter.setFilterQueryProvider(new FilterQueryProviderNotes());

        // The list view
        ListView mListView = (ListView) getView().findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Runs after the adapter exists, because setText fires the watcher, which filters through
        // mAdapter.
        mEditTextNote.setText(mText);
        // Places the caret at the end, for example at 6 for "gate 4", or at 0 when the text is
        // empty.
        mEditTextNote.setSelection(TextUtils.isEmpty(mText) ? 0 : mText.length());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Cursor c = mAdapter.getCursor();
        c.moveToPosition(position);
        mText = c.getString(c.getColumnIndex("value"));
        mEditTextNote.setText(mText);
    }

    private void onDoneClicked() {
        callback.onGenericOrderFieldChanged(mGenericOrderField, mText);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All saved values for this field name, newest first by _id.
        return new CursorLoader(getActivity().getApplicationContext(), Contract.OrderField.CONTENT_URI, null, "name=?", new String[]{mGenericOrderField.getName()}, "_id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The field is updated after changeCursor, so the earlier loader cursor is still
        // recognized there and left open for the loader.
        mAdapter.changeCursor(cursor);
        mLoaderCursor = cursor;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Clears the adapter without closing the loader's cursor.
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
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Filter the previously saved notes in the list according to the current typed note (in the edit box)
     */
    private final class FilterQueryProviderNotes implements FilterQueryProvider {

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Prefix match sorted by value: typing "gat" queries "gat%" and finds "gate 4".
            return getActivity().getContentResolver().query(Contract.OrderField.CONTENT_URI, null, "name=? AND value like ? ", new String[]{mGenericOrderField.getName(), constraint + "%"}, "value");
        }
    }

    /** Notifies when the "clear text" control is clicked.<br/> Sets the value in the note edit text to "" */
    private final class OnClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Setting the empty text fires the watcher, which resets the counter to 500 and
            // filters with an empty prefix that matches every saved value.
            mText = "";
            mEditTextNote.setText(mText);
            mEditTextNote.setSelection(mText.length());
        }
    }

    /** Notifies when an editor action happens on the note edit text<br/> Calls onDoneClicked on the done action */
    private final class OnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Consumes only the done action; other actions return false and are left to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClicked();
                return true;
            }
            return false;
        }
    }

    /** Observes when the note edit text changes.<br/> Sets the mText var to the current value of edit text */
    private final class TextWatcherImplementation implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps mText, the counter and the suggestion filter in step with every edit.
            mText = editable.toString();
            mTextViewCounter.setText(String.valueOf(MAX_NOTE_CHAR_COUNT - mText.length()));
            mAdapter.getFilter().filter(mText);
        }
    }
}
