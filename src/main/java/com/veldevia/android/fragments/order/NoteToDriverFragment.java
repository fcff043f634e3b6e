/*
 * Lets the user write a note for the driver of up to 500 characters, with a list of stored
 * suggestions below it. The suggestions come from the DriverNote content provider, limited to the
 * locale language (or no language) and to the typed prefix. The arguments give the starting note
 * and a routing flag, and that flag is handed back unchanged. The host activity must implement
 * INoteToDriver: attaching turns off its options menu and destroying the view turns it back on.
 * Each edit updates the counter and reruns the filter query, and choosing Done from the menu or
 * the keyboard reports the note.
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
import com.veldevia.android.provider.Contract;
import com.veldevia.android.settings.Settings;

/**
 * Presents a screen with filtered predefined suggestions
 */
public class NoteToDriverFragment extends NoneClickableFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /**
     * Set in onAttach, and used later by onDestroyView and onDoneClicked.
     */
    private INoteToDriver callback;

    private ListView mListView;
    private SimpleCursorAdapter mAdapter;
    /**
     * The cursor the loader delivered last; the adapter checks it so it never closes a cursor the
     * loader still owns.
     */
    private Cursor mLoaderCursor;
    private EditText mEditTextNote;
    private TextView mTextViewCounter;

    /**
     * The current note, kept in sync by the text watcher, a suggestion tap and the clear button;
     * it stays null if no arguments were given.
     */
    private String mNoteToDriver;

    /**
     * Read from the arguments, never changed here, and sent back with the note.
     */
    private boolean isRoutingWhenDone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof INoteToDriver)) {
            throw new IllegalStateException("Parent activity must implement INoteToDriver interface");
        } else {
            callback = (INoteToDriver) activity;
            // The host menu stays off while this screen is attached.
            callback.invalidateOptionMenu(false);
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden and the host menu restored before the view is torn down.
        hideKeyboard(mEditTextNote);
        callback.invalidateOptionMenu(true);

        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu adds the Done item.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mNoteToDriver = getArguments().getString("PARAM_REFERENCE");
            isRoutingWhenDone = getArguments().getBoolean("PARAM_IS_ROUTING_WHEN_DONE");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suggestions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.note_to_driver_title);
        // The window resizes so the field and the list stay above the keyboard, which the next
        // line forces open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        initUI();

        // Id 1 is this screen's only loader, and restarting it runs a fresh query each time the
        // activity is created.
        getActivity().getSupportLoaderManager().restartLoader(1, null, this);
    }

    private void initUI() {

        mTextViewCounter = (TextView) getView().findViewById(R.id.lbl_counter);
        // Only the starting value; the watcher recomputes it when setText runs below.
        mTextViewCounter.setText(String.valueOf(500));

        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.suggestions_list_item,
                null, new String[] {"note"}, new int[] {R.id.txt_note}, 0) {
            // swapCursor hands back the old cursor without closing it. The old cursor is closed
            // here unless it belongs to the loader. For example, when filter result B replaces
            // filter result A, A is closed, but the loader's cursor is left for the loader to
            // close.
            @Override
            public void changeCursor(Cursor c) {
                Cursor old = swapCursor(c);
                if (old != null && old != mLoaderCursor) {
                    old.close();
                }
            }
        };

        // The adapter's filter runs this provider with the typed text and passes each result to
        // changeCursor.
        mAdapter.setFilterQueryProvider(new FilterQueryProviderNotes());

        mListView = (ListView) getView().findViewById(R.id.list);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Looked up in the whole activity rather than in this fragment's view.
        mEditTextNote = (EditText) getActivity().findViewById(R.id.txt_note);
        mEditTextNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // With no horizontal scrolling and unlimited lines, the text wraps over several lines
        // while the keyboard still shows Done.
        mEditTextNote.setHorizontallyScrolling(false);
        mEditTextNote.setMaxLines(Integer.MAX_VALUE);
        // Matches the 500 used by the counter, so the remaining count never goes below 0.
        mEditTextNote.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        mEditTextNote.addTextChangedListener(new TextWatcherImplementation());
        mEditTextNote.setOnEditorActionListener(new OnEditorActionListener());
        // setText fires the watcher, which stores the note, sets the counter and runs the first
        // filter.
        mEditTextNote.setText(mNoteToDriver);
        // Puts the caret at the end, at 0 for a null or empty note. It is capped at 500 because
        // the length filter cuts longer text; a 620-character argument becomes 500 characters with
        // the caret at 500.
        mEditTextNote.setSelection(TextUtils.isEmpty(mNoteToDriver) ? 0 : mNoteToDriver.length() > 500 ? 500 : mNoteToDriver.length());
        mEditTextNote.requestFocus();

        getView().findViewById(R.id.btn_clear).setOnClickListener(new OnClearClickListener());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's current cursor may be the loader's or a filter result, and the tapped
        // position indexes that cursor.
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        mNoteToDriver = cursor.getString(cursor.getColumnIndex("note"));
        // This also fires the watcher, which filters again using the whole chosen note as the
        // prefix.
        mEditTextNote.setText(mNoteToDriver);
        mEditTextNote.setSelection(mNoteToDriver.length());
    }

    /**
     * Updates the parent activity's value and call its callback
     */
    private void onDoneClicked() {
        // Only reports the values; this fragment does not remove itself.
        callback.onNoteToDriverChanged(mNoteToDriver, isRoutingWhenDone);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Uses the application context so the loader does not hold the activity. Rows are sorted
        // by priority, then by newest id first.
        return new CursorLoader(getActivity().getApplicationContext(),
                Contract.DriverNote.CONTENT_URI,
                null,
                "language LIKE ? or language is null",
                new String[] {Settings.getInstance().getLocaleLanguage()},
                "priority, _id DESC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // The loader owns its cursors, so changeCursor closes only a filter cursor it replaces.
        mAdapter.changeCursor(cursor);
        // Set after changeCursor, so during that swap this still holds the previous loader cursor
        // and that cursor is not closed.
        mLoaderCursor = cursor;
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // A filter cursor on display is closed here, but the loader's own cursor is not.
        mAdapter.changeCursor(null);
        mLoaderCursor = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            onDoneClicked();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class TextWatcherImplementation implements TextWatcher {
        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {}

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {}

        @Override
        public void afterTextChanged(final Editable editable) {
            // Each edit stores the note, shows how many characters remain (500 minus the length)
            // and filters the suggestions again.
            mNoteToDriver = editable.toString();
            mTextViewCounter.setText(String.valueOf(500 - mNoteToDriver.length()));

            mAdapter.getFilter().filter(mNoteToDriver);
        }
    }

    private final class OnClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The watcher then resets the counter to 500 and the empty prefix brings back all
            // suggestions for the language.
            mNoteToDriver = "";
            mEditTextNote.setText(mNoteToDriver);
        }
    }

    private final class OnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
            // Only the Done action is consumed; other actions return false so the default handling
            // applies.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClicked();
                return true;
            }
            return false;
        }
    }

    private final class FilterQueryProviderNotes implements FilterQueryProvider {
        @Override
        public Cursor runQuery(final CharSequence constraint) {
            // A prefix match, so typing "Gate" searches for notes like "Gate%", with the same
            // language rule and sort order as the loader.
            return getActivity().getContentResolver().query(Contract.DriverNote.CONTENT_URI,
                    null,
                    "note like ? AND (language like ? or language is null)",
                    new String[] {constraint + "%", Settings.getInstance().getLocaleLanguage()},
                    "priority, _id DESC");
        }
    }
}
