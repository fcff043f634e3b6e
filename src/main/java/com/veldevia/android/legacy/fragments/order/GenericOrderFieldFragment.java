/*
 * Lets the user type or pick a value for one order field, with a live count of characters left out
 * of 500 and a list of earlier values for that field. onCreate reads the field and its current
 * value from the arguments, onAttach takes the host's active listener as the callback, and
 * onActivityCreated builds the views in setupViews before starting the loader, because the loader
 * callbacks use the adapter. The loader fills the list with all stored values for the field,
 * newest first, while each edit narrows it through the adapter's filter. The shared currentNote,
 * kept in step by the text watcher and the list clicks, is what submitNote hands back.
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
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;

import unnamed.ConfirmListener;
import unnamed.FavoriteListHost;
import unnamed.ListenerProvider;
import com.veldevia.android.provider.Contract;

public class GenericOrderFieldFragment extends NoneClickableFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Upper bound on the note's length, used both by the input's length filter and as the
     * counter's start value.
     */
    private final static int MAX_COUNT = 500;
    public GenericOrderField orderField;
    public TextView counterLabel;
    public EditText noteInput;
    public String currentNote;
    public SimpleCursorAdapter suggestionsAdapter;
    public Cursor loaderCursor;
    public ConfirmListener callback;


    public final void setupViews() {
        counterLabel = (TextView) getView().findViewById(R.id.lbl_counter);
        counterLabel.setText(String.valueOf(MAX_COUNT));

        noteInput = (EditText) getActivity().findViewById(R.id.txt_note);
        noteInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        noteInput.setHorizontallyScrolling(false);
        noteInput.setMaxLines(Integer.MAX_VALUE);
        noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        // The watcher is attached after this call, so the counter is set here for the initial text.
        noteInput.setText(currentNote);
        counterLabel.setText(String.valueOf(MAX_COUNT - noteInput.length()));
        noteInput.setSelection(TextUtils.isEmpty(currentNote) ? 0 : currentNote.length());
        noteInput.addTextChangedListener(new NoteCounterWatcher());
        noteInput.setOnEditorActionListener(new NoteEditorActionListener());
        noteInput.post(new Runnable() {
            @Override
            public void run() {
                noteInput.requestFocus();
            }
        });

        getView().findViewById(R.id.btn_clear).setOnClickListener(new ClearNoteClickListener());

        // Adapter binding the "value" column of each suggestion row to the row's text view; it
        // starts with no cursor until the loader or the filter supplies one.
        suggestionsAdapter =
                new SimpleCursorAdapter(getActivity(), R.layout.suggestions_list_item, null,
                        new String[]{"value"}, new int[]{R.id.txt_note}, 0) {
            @Override
            public void changeCursor(Cursor c) {
                // The loader owns the cursor it delivered and closes it itself, so only cursors
                // from the filter query are closed here when they are replaced.
                Cursor old = swapCursor(c);
                if (old != null && old != loaderCursor) {
                    old.close();
                }
            }
        };
        suggestionsAdapter.setFilterQueryProvider(new NoteSuggestionQueryProvider());

        final ListView listView = (ListView) getView().findViewById(R.id.lst_suggestions);
        listView.setAdapter(suggestionsAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sends the field and the text kept in currentNote, which the watcher updates on every edit,
     * to the host callback.
     */
    public final void submitNote() {
        callback.onGenericFieldDone(orderField, currentNote);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title comes from the field passed in the arguments.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(orderField.getTitle());

        // Resizing the window keeps the suggestions list visible above the keyboard, which is
        // forced open on the next line.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        setupViews();

        // Restarting loader 1 instead of reusing it runs the query again each time the activity is
        // created; this comes after setupViews because onLoadFinished needs the adapter.
        LoaderManager.getInstance(this).restartLoader(1, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The options menu is rebuilt so the done item from onCreateOptionsMenu appears.
        getActivity().supportInvalidateOptionsMenu();

        // A callback that is already set is kept; otherwise the host's active listener must
        // implement ConfirmListener for the cast to succeed, and the host background is made
        // non-clickable while this fragment is shown.
        if (callback == null && context instanceof ListenerProvider) {
            FavoriteListHost favoriteListHost = ((ListenerProvider) context).getActiveListener();

            if (favoriteListHost != null) {
                callback = (ConfirmListener) favoriteListHost;
                callback.setBackgroundClickable(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The field and its current value are both read from the arguments; with no arguments
            // both stay null.
            orderField = (GenericOrderField) getArguments().getSerializable("PARAM_EXTRA_FIELD");
            currentNote = getArguments().getString("PARAM_FIELD_VALUE");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every stored value for this field's name, newest row first by descending _id.
        return new CursorLoader(getActivity().getApplicationContext(),
                Contract.OrderField.CONTENT_URI, null,
                "name=?",
                new String[]{orderField.getName()},
                "_id DESC");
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
        // Undoes the setBackgroundClickable(false) from onAttach.
        callback.setBackgroundClickable(true);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's cursor may be the loader's or the latest filter result, so the clicked row
        // is read from whichever is current.
        Cursor cursor = suggestionsAdapter.getCursor();
        cursor.moveToPosition(position);
        currentNote =
                cursor.getString(cursor.getColumnIndex("value"));
        // setText fires the watcher, which copies the text into currentNote again, updates the
        // counter and filters the list by the chosen value.
        noteInput.setText(currentNote);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Closed cursors are skipped; the one accepted is recorded so changeCursor will not close
        // it later.
        if (!cursor.isClosed()) {
            suggestionsAdapter.changeCursor(cursor);
            loaderCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter lets go of it and the record is
        // cleared.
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
            // Clearing goes through setText, so the watcher resets the counter to 500 and filters
            // with an empty prefix, which matches every stored value of the field.
            currentNote = "";
            noteInput.setText(currentNote);
            noteInput.setSelection(currentNote.length());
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
            // Example: typing "Gate code 12" (12 characters) stores that text and shows 488 left.
            currentNote = s.toString();
            counterLabel.setText(String.valueOf(MAX_COUNT - currentNote.length()));
            // The filter runs NoteSuggestionQueryProvider off the main thread and passes its
            // cursor to the adapter's changeCursor.
            suggestionsAdapter.getFilter().filter(currentNote);
        }
    }

    public final class NoteSuggestionQueryProvider implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Prefix match on the stored values of this field, sorted by value; typing "Gate" asks
            // for value like "Gate%".
            return getActivity()
                    .getContentResolver()
                    .query(Contract.OrderField.CONTENT_URI,
                            null,
                            "name=? AND value like ? ",
                            new String[]{orderField.getName(), constraint + "%"},
                            "value");
        }
    }
}
