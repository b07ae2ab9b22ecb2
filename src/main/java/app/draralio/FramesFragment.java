/*
 * Shows a searchable list of fourteen frame categories and opens the matching frame activity when
 * a row is tapped. buildItems pairs frameNames with frameIcons by index to feed the adapter. The
 * search box filters that adapter with a query prefixed by a space, and shows the empty-text view
 * when no rows remain. A tap stores the row's title in selectedName and passes two nested
 * ActionGate storage gates. openSelected then maps the title to an activity class and an int
 * "type" extra, so the titles and the case labels must agree exactly, padding spaces included.
 */
package app.draralio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velradex.photog.frames.Activites.frames.AquariumActivity;
import com.velradex.photog.frames.Activites.frames.BeachActivity;
import com.velradex.photog.frames.Activites.frames.BirthdayActivity;
import com.velradex.photog.frames.Activites.frames.ChristmasActivity;
import com.velradex.photog.frames.Activites.frames.CreativeActivity;
import com.velradex.photog.frames.Activites.frames.FlowerActivity;
import com.velradex.photog.frames.Activites.frames.FunnyActivity;
import com.velradex.photog.frames.Activites.frames.LoveActivity;
import com.velradex.photog.frames.Activites.frames.NatureActivity;
import com.velradex.photog.frames.Activites.frames.RomanticActivity;
import com.velradex.photog.frames.Activites.frames.ThreeDimensionalActivity;
import com.velradex.photog.frames.Activites.frames.WallActivity;
import com.velradex.photog.frames.Activites.frames.WaterfallActivity;
import com.velradex.photog.frames.Activites.frames.WeddingActivity;
import com.velradex.photog.frames.ImageListAdapter;
import com.velradex.photog.frames.FrameItem;
import com.velradex.photog.frames.R;
import permissions.ActionGate;

import java.util.ArrayList;

public class FramesFragment extends Fragment {

    private ListView frameList;
    private EditText searchView;
    private TextView emptyView;
    private ImageListAdapter adapter;

    /**
     * Display titles, each padded with one space on both sides. openSelected switches on these
     * exact strings, so renaming or trimming a title here needs the same change in its case label.
     */
    String[] frameNames = {
            " 3D ", " Aquarium ", " Beach ", " Birthday ", " Christmas ",
            " Creative ", " Flower ", " Funny ", " Love ",
            " Nature ", " Romantic ", " Wall ", " Waterfall ", " Wedding "
    };

    /**
     * One drawable per title, matched by index: frameIcons[i] is shown beside frameNames[i], so
     * both arrays must keep the same order and length.
     */
    int[] frameIcons = {
            R.drawable.threed, R.drawable.aquarium,
            R.drawable.beach, R.drawable.birthday,
            R.drawable.christmas, R.drawable.creative,
            R.drawable.flowers, R.drawable.funny,
            R.drawable.love, R.drawable.nature,
            R.drawable.romantic, R.drawable.wall,
            R.drawable.waterfalls, R.drawable.wedding
    };

    /**
     * Builds one FrameItem per title. The loop runs to frameNames.length and reads frameIcons at
     * the same index, so an icon array shorter than the titles throws
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<FrameItem> buildItems() {
        ArrayList<FrameItem> items = new ArrayList<>();
        for (int i = 0; i < frameNames.length; i++) {
            items.add(new FrameItem(frameNames[i], frameIcons[i]));
        }
        return items;
    }

    private TextView selectedText;
    /**
     * Title of the last tapped row. onItemClick writes it before the gates run, and openSelected
     * reads it once they proceed.
     */
    private String selectedName = "3D";
    /**
     * Held as a field and replaced by each matching case; startActivity launches whatever it holds
     * after the switch.
     */
    private Intent intent;

    // Opens the frame activity that matches the selected list title
    public void openSelected() {
        // Each case sets the target class and an int "type" extra. The numbers follow list order
        // from 1 for 3D up to 13 for Wedding, except Love, which sends 0, so Nature gets 9 rather
        // than 10.
        try {
            switch (selectedName) {
                case " 3D ":
                    intent = new Intent(getActivity(), ThreeDimensionalActivity.class);
                    intent.putExtra("type", 1);

                    break;

                case " Aquarium ":
                    intent = new Intent(getActivity(), AquariumActivity.class);
                    intent.putExtra("type", 2);

                    break;

                case " Beach ":
                    intent = new Intent(getActivity(), BeachActivity.class);
                    intent.putExtra("type", 3);

                    break;

                case " Birthday ":
                    intent = new Intent(getActivity(), BirthdayActivity.class);
                    intent.putExtra("type", 4);

                    break;

                case " Christmas ":
                    intent = new Intent(getActivity(), ChristmasActivity.class);
                    intent.putExtra("type", 5);

                    break;

                case " Creative ":
                    intent = new Intent(getActivity(), CreativeActivity.class);
                    intent.putExtra("type", 6);

                    break;

                case " Flower ":
                    intent = new Intent(getActivity(), FlowerActivity.class);
                    intent.putExtra("type", 7);

                    break;

                case " Funny ":
                    intent = new Intent(getActivity(), FunnyActivity.class);
                    intent.putExtra("type", 8);

                    break;

                case " Love ":
                    intent = new Intent(getActivity(), LoveActivity.class);
                    intent.putExtra("type", 0);

                    break;

                case " Nature ":
                    intent = new Intent(getActivity(), NatureActivity.class);
                    intent.putExtra("type", 9);

                    break;

                case " Romantic ":
                    intent = new Intent(getActivity(), RomanticActivity.class);
                    intent.putExtra("type", 10);

                    break;

                case " Wall ":
                    intent = new Intent(getActivity(), WallActivity.class);
                    intent.putExtra("type", 11);

                    break;

                case " Waterfall ":
                    intent = new Intent(getActivity(), WaterfallActivity.class);
                    intent.putExtra("type", 12);

                    break;

                case " Wedding ":
                    intent = new Intent(getActivity(), WeddingActivity.class);
                    intent.putExtra("type", 13);

                    break;

            }

            // Runs once after the switch for every title, launching the intent that the last
            // matching case built.
            startActivity(intent);

        } catch (Exception e) {
            // Any exception from building or starting the intent is printed and swallowed, so a
            // failed launch leaves the list on screen with no message to the user.
            e.printStackTrace();


        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates frames_tab without attaching it, because the fragment framework adds the
        // returned view to container itself.
        View view = inflater.inflate(R.layout.frames_tab, container, false);
        frameList = view.findViewById(R.id.listView);
        searchView = view.findViewById(R.id.searchview);
        emptyView = view.findViewById(R.id.emptytext);

        // Single-line text input with the sentence-capitalisation flag, so keyboards start a query
        // with a capital letter, as the titles do.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The adapter holds the item list and supplies the filter that the search box drives.
        adapter = new ImageListAdapter(getActivity(), buildItems());
        frameList.setAdapter(adapter);

        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {

                // position counts rows of the adapter's current, possibly filtered, list, so the title is
                // read from the tapped row instead of indexing frameNames.
                selectedText = itemView.findViewById(R.id.txt);
                // For the Beach row this yields " Beach ", padding included, which is exactly the
                // case label that openSelected expects.
                selectedName = selectedText.getText().toString();
                // openSelected runs only after the outer gate proceeds and the inner gate started
                // from its callback proceeds too. If either never calls onGranted, nothing opens.
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                            @Override
                            public void onGranted() {
                                openSelected();
                            }
                        });
                    }
                });
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // list titles carry a leading space
                final String paddedQuery = " " + s;
                // Filtering runs asynchronously, and the listener fires when results are
                // published. Typing "Be" filters on " Be", which lines up with the leading space
                // of " Beach "; the matching rule itself belongs to ImageListAdapter's filter.
                adapter.getFilter().filter(paddedQuery, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Uses the adapter's current count rather than the callback's count
                        // parameter, and shows the empty-text view only when no rows are left.
                        if (adapter.getCount() == 0)
                            emptyView.setVisibility(View.VISIBLE);
                        else
                            emptyView.setVisibility(View.GONE);
                    }
                });

            }

            // Unused; only onTextChanged drives the filtering.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
