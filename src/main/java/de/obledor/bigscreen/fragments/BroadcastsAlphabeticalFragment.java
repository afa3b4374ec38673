/*
 * Shows every serial program in a grid with a row of character buttons, 0-9 followed by A-Z, each
 * jumping to the first program whose id starts with that character. When the service result
 * arrives, presentResult stores the list, builds the buttons from it and hands the list to the
 * grid base class. Buttons whose character has no program are disabled and left out of the
 * left/right focus chain. Selection flows both ways: clicking a button moves the grid selection to
 * the position held in its tag, and selecting a grid item highlights the matching button, found by
 * a view id equal to its code point. A program passed in the "serialProgram" argument is
 * preselected once the data is shown.
 */
package de.obledor.bigscreen.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.obledor.obledor.R;
import com.jess.ui.TwoWayAdapterView;

import de.obledor.bigscreen.adapter.MediaItemAdapter;
import de.obledor.bigscreen.customviews.CharButton;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.listener.twowaygrid.ChainedItemSelectedListener;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.selection.ISelectionManager;
import de.obledor.bigscreen.selection.SetSelectedViewSelectionManager;
import de.obledor.bigscreen.services.ISerialProgramService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.util.Identifiables;

import java.util.List;

@Trackable(
		base = "androidtv.mediathek.",
		title = "Sendungen A - Z",
		suffix = "az")
public class BroadcastsAlphabeticalFragment
	extends ServicebackedGridFragment<SerialProgram>
	implements ISerialProgramService.Callback {
	
	/**
	 * If true, the numeric button (0-9) will be displayed before the alphabet
	 * buttons (A-Z).
	 * */
	private static final boolean NUMERIC_BUTTON_AS_FIRST = true;
	
	private static final String TAG =
		BroadcastsAlphabeticalFragment.class.getSimpleName();
	
	/**
	 * The code points of '0' and '9' bound the digit range that codePointForSerialProgram folds
	 * into the single numeric button.
	 */
	private static final int CODEPOINT_ZERO =
		"0".codePointAt(0);
	
	private static final int CODEPOINT_NINE =
		"9".codePointAt(0);
	
	private static final int CODEPOINT_NUMERIC_BUTTON =
		CODEPOINT_ZERO; // numeric button is identified as code point 0x30 (48)
	
	private static final int ALPHA_FIRST_CODEPOINT =
		"A".codePointAt(0);
	
	private static final int ALPHA_LAST_CODEPOINT =
		"Z".codePointAt(0);
	
	private LinearLayout mAlphabeticalList;
	
	/**
	 * Set from the service result in presentResult; the button builders and position searches read
	 * it, so they must not run before that.
	 */
	private List<SerialProgram> mSerialPrograms;
	
	/**
	 * Tracks the highlighted character button; both button clicks and grid selection changes go
	 * through it.
	 */
	private final ISelectionManager<View> mCharButtonSelection =
		new SetSelectedViewSelectionManager();
	
	private IUserTrackingService mTrackingService;
	
	private View.OnClickListener mCharButtonOnClickListener = new CharButtonOnClickListener();
	
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_broadcasts_alphabetical;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTrackingService = getApplication()
			.getService(IUserTrackingService.class);
		// Registers this screen with the tracking service each time its view is created.
		mTrackingService.track(this);
	}
	
	@Override
	protected TwoWayAdapterView.OnItemSelectedListener createGridViewOnItemSelectedListener() {
		// Wraps the base class's listener so that the matching character button is highlighted
		// before the base handling runs.
		TwoWayAdapterView.OnItemSelectedListener listener =
			super.createGridViewOnItemSelectedListener();
		return new SelectCharButtonOnItemSelectedListener(listener);
	}
	
	@Override
	protected void resolveAllViewInstances(View view) {
		super.resolveAllViewInstances(view);
		
		mAlphabeticalList = (LinearLayout)resolveView(
			"alphabet_list", LinearLayout.class);
	}
	
	private void fillAlphabeticalList() {
		// Letters are added first so the numeric button can then be inserted at index 0, in front
		// of them.
		createAlphabeticButtons();
		createNumericButton();
	}
	
	private void createAlphabeticButtons() {
		final Context ctx = getActivity();
		
		// the next SerialProgram position starts where the first one has been
		// found the last time
		int fromIndex = 0;
		
		// needed for mouse and dpad navigation
		Button lastEnabledBtn = null;
		
		// create A-Z buttons for alphabetic code points
		for(
			int i = ALPHA_FIRST_CODEPOINT;
			i <= ALPHA_LAST_CODEPOINT; i++) {
			// The search for each letter resumes after the previous letter's first match, which
			// assumes mSerialPrograms is ordered by first character. For example, if A first
			// matches at 0 and B at 5, the C search starts at 6. A letter with no match yields -1,
			// which disables its button and leaves fromIndex unchanged.
			int serialProgramPosition = findSerialProgramPositionForCodePoint(
				i, fromIndex);
			boolean enabled = serialProgramPosition >= 0;
			
			if(enabled) {
				fromIndex = serialProgramPosition + 1;
			}
			
			Button btn = new CharButton(
				ctx,
				Character.toChars(i), serialProgramPosition, i,
				enabled, mCharButtonOnClickListener);
			mAlphabeticalList.addView(btn);
			
			// Only enabled buttons are chained for left/right focus, so D-pad movement skips
			// disabled letters; with A and C enabled and B disabled, A's right neighbour is C.
			if(enabled) {
				if(lastEnabledBtn != null) {
					lastEnabledBtn.setNextFocusRightId(btn.getId());
					btn.setNextFocusLeftId(lastEnabledBtn.getId());
				}
				lastEnabledBtn = btn;
			}
		}
	}
	
	private void createNumericButton() {
		// The digit search always starts at index 0, independent of the letter searches.
		int serialProgramPosition = findSerialProgramPositionForCodePoint(
			CODEPOINT_NUMERIC_BUTTON);
		boolean enabled = serialProgramPosition >= 0;
		String text = getResources().getString(R.string.numeric_button);
		Button btn = new CharButton(
			getActivity(),
			text, serialProgramPosition, CODEPOINT_NUMERIC_BUTTON,
			enabled, mCharButtonOnClickListener);
		// Index 0 puts the button in front of A; -1 would append it after Z.
		int index = NUMERIC_BUTTON_AS_FIRST ? 0 : -1;
		mAlphabeticalList.addView(btn, index);
		
		if(enabled) {
			// mouse and dpad navigation
			if(NUMERIC_BUTTON_AS_FIRST) {
				// The focus target id is the code point of A, which relies on the buttons' view
				// ids being their code points, the same lookup getCharButtonForCodePoint uses.
				btn.setNextFocusRightId(ALPHA_FIRST_CODEPOINT);
			}
		}
	}
	
	@Override
	protected AsyncTask requestServiceData() {
		ISerialProgramService service =
			getApplication().getService(ISerialProgramService.class);
		return service.getAllSerialPrograms(this);
	}
	
	@Override
	protected void presentResult(List<SerialProgram> result) {
		// The list must be stored before the buttons are built, because their positions are
		// searched in it.
		mSerialPrograms = result;
		fillAlphabeticalList();
		
		super.presentResult(result);
		
		// Once the grid has its data, a program passed as an argument selects both its character
		// button and its grid position.
		Bundle args = getArguments();
		if(null != args) {
			SerialProgram serialProgram = args.getParcelable("serialProgram");
			if(null != serialProgram) {
				selectCharButtonForSerialProgram(serialProgram);
				selectSerialProgramAtPosition(
					Identifiables.indexOf(result, serialProgram));
			}
		}
	}
	
	@Override
	protected ListAdapter createAdapterForResult(List<SerialProgram> result) {
		return new MediaItemAdapter(
			getActivity(),
			R.layout.listitem_serialprogram, ImageSize.M,
			result);
	}
	
	@Override
	public void onItemClick(SerialProgram serialProgram) {
		forceClearFocus();
		
		// The navigation labels are the title and suffix of this class's Trackable annotation,
		// here "Sendungen A - Z" and "az".
		Trackable annotation = getClass().getAnnotation(Trackable.class);
		String title = annotation.title();
		String navPath = annotation.suffix();
		navigateTo().serialProgramVideos(
			serialProgram, navPath, title, false);
	}
	
	private Button getCharButtonForCodePoint(int codePoint) {
		View view = getView();
		// Returns null if the view is gone or if no button carries the code point as its id.
		return view == null ? null : (Button)view.findViewById(codePoint);
	}
	
	private void selectSerialForView(View view) {
		mCharButtonSelection.select(view);
		
		// The tag is read as the grid position of the character's first program.
		int position = (Integer)view.getTag();
		selectSerialProgramAtPosition(position);
	}
	
	private void selectSerialProgramAtPosition(int index) {
		mGridView.setSelection(index);
	}
	
	private void selectCharButtonForSerialProgram(SerialProgram program) {
		int codepoint = codePointForSerialProgram(program);
		
		Button btn = getCharButtonForCodePoint(codepoint);
		// A program whose character has no button, such as an id starting with a letter outside
		// A-Z, clears the highlight instead.
		if(null == btn) {
			mCharButtonSelection.deselect();
		}
		else {
			mCharButtonSelection.select(btn);
		}
	}
	
	private void deselectCharButtons() {
		mCharButtonSelection.deselect();
	}
	
	/**
	 * Linear scan that returns the first index at or after fromIndex whose program maps to
	 * codePoint, or -1. An empty list, or a fromIndex at or past the end, gives -1.
	 */
	private int findSerialProgramPositionForCodePoint(
		int codePoint, int fromIndex) {
		int result = -1;
		final int size = mSerialPrograms.size();
		
		for(int i = fromIndex; i < size; i++) {
			SerialProgram program = mSerialPrograms.get(i);
			if(isSerialProgramForCodePoint(program, codePoint)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	private int findSerialProgramPositionForCodePoint(int codePoint) {
		return findSerialProgramPositionForCodePoint(codePoint, 0);
	}
	
	private boolean isSerialProgramForCodePoint(
		SerialProgram program, int codePoint) {
		int serialProgramCodePoint = codePointForSerialProgram(program);
		return serialProgramCodePoint == codePoint;
	}
	
	/**
	 * Maps a program to its button's code point: the first character of the id, uppercased, with
	 * any digit folded to '0'. For example, "tagesschau" gives 'T' (84) and "3sat" gives '0' (48).
	 * The id must be non-empty, because substring(0, 1) throws otherwise.
	 */
	public static int codePointForSerialProgram(SerialProgram program) {
		
		final String id = program.getId();
		final String uppercaseFirstCharacter =
			id
			.substring(0, 1) // first character
			.toUpperCase() // make uppercase
		;
		int firstCharMainCodePoint =
			uppercaseFirstCharacter.codePointAt(0); // get first code point
		
		// check if first char is numeric
		final boolean isNumeric =
			firstCharMainCodePoint >= CODEPOINT_ZERO
			&& firstCharMainCodePoint <= CODEPOINT_NINE;
		
		int result = isNumeric?
			CODEPOINT_NUMERIC_BUTTON: // return the numeric code point, if numeric
			firstCharMainCodePoint; // or the first code point
		
		return result;
	}
	
	/**
	 * OnItemSelectedListener for the GridView, which positions the character
	 * selection at the respective button.
	 * */
	private class SelectCharButtonOnItemSelectedListener
		extends ChainedItemSelectedListener {
		
		private SelectCharButtonOnItemSelectedListener(
			TwoWayAdapterView.OnItemSelectedListener next) {
			super(next);
		}
		
		@Override
		public void onItemSelected(
			TwoWayAdapterView<?> parent, View view, int position, long id) {
			
			SerialProgram program =
				(SerialProgram)parent.getItemAtPosition(position);
			// The highlight is updated before the chained listener sees the event.
			selectCharButtonForSerialProgram(program);
			
			super.onItemSelected(parent, view, position, id);
		}
		
		@Override
		public void onNothingSelected(TwoWayAdapterView<?> parent) {
			// When nothing is selected in the grid, the character highlight is cleared too.
			deselectCharButtons();
			super.onNothingSelected(parent);
		}
	}
	
	private class CharButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			selectSerialForView(view);
		}
	}
}
