/*
 * Lets the user write a note for the driver, up to 500 characters with a live counter, or pick one
 * from stored notes shown in a list. onCreate reads the starting note and a routing flag from the
 * arguments, onAttach takes the host's active listener as the callback, and onActivityCreated
 * builds the views before starting the loader that fills the list. The loader shows notes for the
 * app's language or with no language, and each edit narrows them by prefix through the adapter's
 * filter. currentNote, kept current by the watcher, is passed back with the routing flag when the
 * user confirms.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.FavoriteListHost;
import unnamed.ListenerProvider;
import unnamed.MarkerListener;
import com.veldevia.android.provider.Contract;

public class NoteToDriverFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private final static int MAX_COUNT = 500;

    /**
     * Text kept in step with the input by the watcher and sent back by submitNote.
     */
    public String currentNote;
    /**
     * Passed to the callback unchanged together with the note.
     */
    public boolean routeWhenDone;
    public EditText noteInput;
    public TextView counterLabel;
    public ListView suggestionsList;
    public SimpleCursorAdapter suggestionsAdapter;
    public Cursor loaderCursor;
    public MarkerListener callback;

    public final void setupViews() {
        counterLabel = (TextView) getView().findViewById(R.id.lbl_counter);
        counterLabel.setText(String.valueOf(MAX_COUNT));
        // Adapter binding the "note" column of each row to the row's text view; it has no cursor
        // until the loader or the filter provides one.
        suggestionsAdapter =
                new SimpleCursorAdapter(getActivity(), R.layout.suggestions_list_item, null,
                        new String[]{"note"}, new int[]{R.id.txt_note}, 0) {
            @Override
            public void changeCursor(Cursor c) {
                // Cursors handed over by the loader are closed by the loader, so only the filter's
                // own cursors are closed here once replaced.
                Cursor old = swapCursor(c);
                if (old != null && old != loaderCursor) {
                    old.close();
                }
            }
        };
        suggestionsAdapter.setFilterQueryProvider(new NoteSuggestionQueryProvider());
        suggestionsList = (ListView) getView().findViewById(R.id.lst_suggestions);
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setOnItemClickListener(this);

        noteInput = (EditText) getActivity().findViewById(R.id.txt_note);
        noteInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        noteInput.setHorizontallyScrolling(false);
        noteInput.setMaxLines(Integer.MAX_VALUE);
        noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        // The watcher is attached before setText, so setting the starting note already runs it:
        // currentNote takes the text, the counter drops (a 10-character note shows 490) and the
        // list is filtered by that text.
        noteInput.addTextChangedListener(new NoteCounterWatcher());
        noteInput.setOnEditorActionListener(new NoteEditorActionListener());
        noteInput.setText(currentNote);
        // The length filter also applies to setText, so a longer starting note is cut to 500
        // characters; clamping keeps the cursor inside the text, e.g. a 600-character note puts it
        // at 500.
        noteInput.setSelection(TextUtils.isEmpty(currentNote) ? 0
                : (currentNote.length() > MAX_COUNT ? MAX_COUNT : currentNote.length()));
        noteInput.post(new Runnable() {
            @Override
            public void run() {
                noteInput.requestFocus();
            }
        });
        getView().findViewById(R.id.btn_clear).setOnClickListener(new ClearNoteClickListener());
    }

    public final void submitNote() {
        // Hands the note and the routing flag from the arguments to the host.
        callback.onNoteToDriverDone(currentNote, routeWhenDone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.note_to_driver_title);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open; the window was set just before to resize so the list stays
        // above it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        setupViews();

        // Runs after setupViews because onLoadFinished fills the adapter made there; restarting
        // discards any earlier result and runs the query again.
        getActivity().getSupportLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // An existing callback is kept; otherwise the host's active listener is cast to
        // MarkerListener, so it must implement it, and the host background stops taking clicks
        // until onDestroyView.
        if (callback == null && context instanceof ListenerProvider) {
            FavoriteListHost favoriteListHost = ((ListenerProvider) context).getActiveListener();

            if (favoriteListHost != null) {
                callback = (MarkerListener) favoriteListHost;
                callback.setBackgroundClickable(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The starting note and routing flag come from the arguments; without them the note
            // stays null and the flag false.
            currentNote = getArguments().getString("PARAM_REFERENCE");
            routeWhenDone = getArguments().getBoolean("PARAM_IS_ROUTING_WHEN_DONE");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Notes whose language matches the app's language code through LIKE, or that have no
        // language, ordered by priority and then newest _id.
        return new CursorLoader(getActivity().getApplicationContext(),
                Contract.DriverNote.CONTENT_URI, null,
                "language LIKE ? or language is null",
                new String[]{Settings.getInstance().getLanguageCode()},
                "priority, _id DESC");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suggestions_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        hideKeyboard(noteInput);
        // Gives back the background clicks taken away in onAttach.
        callback.setBackgroundClickable(true);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Cursor cursor = suggestionsAdapter.getCursor();
        cursor.moveToPosition(position);
        // Reads the clicked row from the adapter's current cursor, whether loader or filter
        // result, and puts its note in the input.
        currentNote =
                cursor.getString(cursor.getColumnIndex("note"));
        noteInput.setText(currentNote);
        // The cursor goes to the end of the chosen note; the setText before it already ran the
        // watcher.
        noteInput.setSelection(currentNote.length());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Closed cursors are ignored; the one kept is recorded so the adapter's changeCursor does
        // not close it.
        if (!cursor.isClosed()) {
            suggestionsAdapter.changeCursor(cursor);
            loaderCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the loader's cursor from the adapter before the loader closes it.
        suggestionsAdapter.changeCursor(null);
        loaderCursor = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_done) {
            submitNote();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard(noteInput);
    }

    public final class ClearNoteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // setText runs the watcher, resetting the counter to 500 and filtering with an empty
            // prefix, which lists all notes for the language again.
            currentNote = "";
            noteInput.setText(currentNote);
        }
    }

    public final class NoteEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitNote();
                return true;
            } else {
                return false;
            }
        }
    }

    public final class NoteCounterWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change updates the shared note, the remaining count and the filtered list.
            currentNote = s.toString();
            counterLabel.setText(String.valueOf(MAX_COUNT - currentNote.length()));
            suggestionsAdapter.getFilter().filter(currentNote);
        }
    }

    public final class NoteSuggestionQueryProvider implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Same language rule and order as the loader, plus a prefix match on the note; typing
            // "Call" asks for note like "Call%".
            return getActivity()
                    .getContentResolver()
                    .query(Contract.DriverNote.CONTENT_URI,
                            null,
                            "note like ? AND (language like ? or language is null)",
                            new String[]{constraint + "%", Settings.getInstance().getLanguageCode()},
                            "priority, _id DESC");
        }
    }
}
