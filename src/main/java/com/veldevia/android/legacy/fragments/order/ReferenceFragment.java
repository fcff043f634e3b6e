/*
 * Collects a free-text order reference, suggests stored references of the same type as the user
 * types, and hands the accepted value to the host. Arguments read in onCreate set the type, the
 * starting text and the validation flags. onActivityCreated then builds the views in initViews and
 * starts two loaders: one feeds the suggestion list with a cursor, the other runs ReferenceLoader
 * for the type. Each edit updates the shared reference field, the remaining-character counter and
 * a prefix filter on the suggestions. Done from the menu or the keyboard runs isValidReference and
 * either calls onReferenceSelected or marks the input as invalid.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.loaders.ReferenceLoader;
import com.veldevia.android.legacy.settings.Settings;

import com.veldevia.android.fragments.order.IReference;
import unnamed.FavoriteListHost;
import unnamed.FavoritesRepository;
import unnamed.GeoUtils;
import unnamed.ListenerProvider;
import unnamed.LoaderResult;
import com.veldevia.android.provider.Contract;

/**
 * Lets the user enter an order reference and suggests known references of the same type.
 */
public class ReferenceFragment extends NoneClickableFragment implements
		AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Caps the input length through the LengthFilter and is the base the counter counts down from;
	 * it plays no part in the suggestion queries.
	 */
	private static final int PAGE_SIZE = 250;

	/**
	 * Host listener resolved once in onAttach; it receives the accepted reference, and its
	 * interaction is disabled while this fragment is attached and re-enabled in onDestroyView.
	 */
	public IReference callback;
	/**
	 * Current text of the input, kept in step by NoteTextWatcher.afterTextChanged, by suggestion
	 * clicks and by the clear button; validateAndSave reads it.
	 */
	public String reference;
	public String referenceType;
	public String referenceTitle;
	public boolean allowFreeText;
	public SimpleCursorAdapter suggestionsAdapter;
	/**
	 * The cursor owned by the CursorLoader; the adapter's changeCursor override never closes it
	 * because the loader closes its own cursors, while cursors from filter queries are closed when
	 * they are replaced.
	 */
	public Cursor loaderCursor;
	public boolean validateFromList;
	public String validationRegex;
	public ListView suggestionsList;
	public boolean hiddenList;
	public EditText noteInput;
	public TextView counterLabel;

	/**
	 * Must run after onCreateView because it looks views up through getView(); the input itself is
	 * found through the activity's view tree.
	 */
	public final void initViews() {
		counterLabel = (TextView) getView().findViewById(R.id.lbl_counter);
		counterLabel.setText(String.valueOf(PAGE_SIZE));
		noteInput = ((EditText) getActivity().findViewById(R.id.txt_note));
		noteInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		noteInput.setHorizontallyScrolling(false);
		noteInput.setMaxLines(Integer.MAX_VALUE);
		// The filter also applies to setText, so the text can never grow longer than PAGE_SIZE and
		// the counter never goes below zero.
		noteInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PAGE_SIZE) });
		noteInput.setText(reference);
		// Puts the caret after any prefilled text, or at 0 when there is none.
		noteInput.setSelection(TextUtils.isEmpty(reference) ? 0 : reference.length());
		// The watcher is added after setText, so the prefilled text does not start a suggestion
		// filter or a counter update at this point.
		noteInput.addTextChangedListener(new NoteTextWatcher());
		noteInput.setOnEditorActionListener(new EditorActionListener());
		noteInput.requestFocus();

		getView().findViewById(R.id.btn_clear).setOnClickListener(new ClearClickListener());

		// Binds each row's title column to the item's text view; it starts with no cursor until
		// the loader delivers one.
		suggestionsAdapter = new SimpleCursorAdapter(
				getActivity(),
				R.layout.suggestions_list_item,
				null,
				new String[] { "title" },
				new int[] { R.id.txt_note },
				0) {
			@Override
			public void changeCursor(Cursor c) {
				// swapCursor hands back the previous cursor without closing it, so closing is done
				// here for every cursor except the loader's. Example: after typing, a filter
				// cursor replaces the loader cursor, which stays open; the next filter result then
				// replaces and closes the first filter cursor.
				Cursor old = swapCursor(c);
				if (old != null && old != loaderCursor) {
					old.close();
				}
			}
		};
		// Filtering calls runQuery off the main thread and passes the returned cursor to
		// changeCursor.
		suggestionsAdapter.setFilterQueryProvider(new SuggestionQueryProvider());

		suggestionsList = getView().findViewById(R.id.recyler_view);
		suggestionsList.setAdapter(suggestionsAdapter);
		suggestionsList.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.suggestions_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(referenceTitle);
		// ADJUST_RESIZE shrinks the layout above the keyboard so the suggestion list stays
		// visible, and the forced toggle opens the keyboard for the focused input.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		// Views are built before the loaders start, because onLoadFinished writes into
		// suggestionsAdapter.
		initViews();
		// Ids 4 and 3 keep the two loaders apart in the same LoaderManager; restartLoader drops
		// any earlier loader with the same id and starts a fresh load.
		getLoaderManager().restartLoader(4, null, this);

		getLoaderManager().restartLoader(3, null, new LoaderManager.LoaderCallbacks<LoaderResult>() {
			@Override
			public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
				return new ReferenceLoader(
						getActivity().getApplicationContext(),
						// The loader's first argument is the user's token (the bill_to path names the account by it).
						Settings.getInstance().getUserToken(),
						referenceType);
			}

			@Override
			public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
				// A null result is ignored; otherwise the result applies itself.
				if (result != null) {
					result.apply();
				}
			}

			@Override
			public void onLoaderReset(Loader<LoaderResult> loader) {
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Without arguments every field keeps its default, null for strings and false for flags; a
		// missing key gives the same defaults through Bundle.
		if (getArguments() != null) {
			reference = getArguments().getString("PARAM_REFERENCE");
			allowFreeText = getArguments().getBoolean("PARAM_ALLOW_FREE_TEXT");
			validateFromList = getArguments().getBoolean("PARAM_VALIDATION_FROM_LIST");
			validationRegex = getArguments().getString("PARAM_VALIDATION_REGEX");
			referenceType = getArguments().getString("PARAM_REFERENCE_TYPE");
			referenceTitle = getArguments().getString("PARAM_REFERENCE_TITLE");
			hiddenList = getArguments().getBoolean("PARAM_HIDDEN_LIST");
		}
	}

	/**
	 * Helper method to verify whether reference is valid
	 * @return Returns true if it is, otherwise false
	 */
	public final boolean isValidReference(String reference) {
		// If field is empty, we consider it valid
		if (TextUtils.isEmpty(reference))
			return true;

		// When the list is shown: free text with no list check and no regex accepts anything;
		// otherwise free text passes if either the GeoUtils.matches check or the stored-list check
		// succeeds; without free text, only a reference stored for this type passes. Example:
		// allowFreeText true, validateFromList false and a regex the text fails make the method
		// return false.
		if (!hiddenList) {
			if (allowFreeText) {
				if ((!validateFromList) && (TextUtils.isEmpty(validationRegex))) {
					return true;
				}
				if (!TextUtils.isEmpty(validationRegex)) {
					// A regex match is enough
					if (GeoUtils.matches(reference, validationRegex)) {
						return true;
					}
				}
				if (validateFromList) {
					// Otherwise there has to be a match in the list
					if (FavoritesRepository.getInstance().contains(referenceType, reference)) {
						return true;
					}
				}
				// Reached only when every configured check has failed.
				return false;
			} else {
				// Make sure there is at least one match
				return FavoritesRepository.getInstance().contains(referenceType, reference);
			}
		}
		// A hidden list accepts any reference
		return true;
	}

	/**
	 * Commits changes.
	 */
	public final void validateAndSave() {
		// reference already holds the latest typed text, because afterTextChanged updates it on
		// every edit.
		if (isValidReference(reference)) {
			callback.onReferenceSelected(reference, referenceType);
		} else {
			// The error color and the label stay until the next edit, when
			// NoteTextWatcher.onTextChanged hides the label and restores the normal color.
			noteInput.setTextColor(getActivity().getResources().getColor(R.color.guid_c18));
			getView().findViewById(R.id.lbl_invalid).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.generic_done_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_done) {
			validateAndSave();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard opened with SHOW_FORCED when the fragment stops; onDestroyView hides
		// it again.
		hideKeyboard(noteInput);
	}

	@Override
	public void onDestroyView() {
		hideKeyboard(noteInput);
		callback.setInteractionEnabled(true);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The callback is taken from the host only when none is set yet, so a callback assigned
		// before attach is kept.
		if (callback == null && context instanceof ListenerProvider) {
			ListenerProvider listenerProvider = (ListenerProvider) context;
			FavoriteListHost host = listenerProvider.getListener();
			if (host != null) {
				callback = (IReference) host;
				callback.setInteractionEnabled(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The position indexes the adapter's current cursor, which is either the loader cursor or
		// the latest filter result.
		Cursor cursor = suggestionsAdapter.getCursor();
		cursor.moveToPosition(i);
		reference = cursor.getString(cursor.getColumnIndex("title"));
		// setText fires NoteTextWatcher, which stores the same text in reference again, updates
		// the counter and narrows the suggestions to titles starting with the chosen one.
		noteInput.setText(reference);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads every stored reference of this type, in the provider's default order, for the
		// initial suggestion list.
		return new CursorLoader(
				getActivity().getApplicationContext(),
				Contract.Reference.CONTENT_URI,
				null,
				"type=?",
				new String[] { referenceType },
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A cursor that is already closed is not given to the adapter; the accepted one is
		// remembered so the changeCursor override never closes it.
		if (!cursor.isClosed()) {
			suggestionsAdapter.changeCursor(cursor);
			loaderCursor = cursor;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clearing the adapter closes any filter cursor it still holds, while the loader's own
		// cursor is left to the loader.
		suggestionsAdapter.changeCursor(null);
		loaderCursor = null;
	}

	public final class NoteTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clears the invalid state set by validateAndSave as soon as the text changes.
			getView().findViewById(R.id.lbl_invalid).setVisibility(View.GONE);
			noteInput.setTextColor(getActivity().getResources().getColor(R.color.guid_c17));
		}

		@Override
		public void afterTextChanged(Editable s) {
			reference = s.toString();
			// Shows the characters left; for example, 12 typed characters leave 238.
			counterLabel.setText(String.valueOf(PAGE_SIZE - reference.length()));
			// Each edit queues a new prefix query through SuggestionQueryProvider.
			suggestionsAdapter.getFilter().filter(reference);
		}
	}

	public final class SuggestionQueryProvider implements FilterQueryProvider {
		@Override
		public Cursor runQuery(CharSequence charSequence) {
			// Prefix match within the type: typing AB queries titles LIKE 'AB%', and empty text
			// gives '%', which matches every title of the type. Both values go in as selection
			// arguments, but a % or _ typed by the user still acts as a LIKE wildcard.
			return getActivity().getContentResolver().query(
					Contract.Reference.CONTENT_URI,
					null,
					"type=? AND title LIKE ?",
					new String[] { referenceType, charSequence + "%" },
					null);
		}
	}

	public final class EditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			// Only the Done action set through setImeOptions is handled; returning false leaves
			// other actions to their default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				validateAndSave();
				return true;
			}
			return false;
		}
	}

	public final class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Setting empty text fires the watcher, which resets the counter to PAGE_SIZE and
			// widens the suggestions to every title of the type.
			reference = "";
			noteInput.setText(reference);
			noteInput.setSelection(reference.length());
		}
	}
}
