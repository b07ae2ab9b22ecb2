/*
 * Shows a searchable list of eight picture-in-picture frame styles and launches the activity for
 * the row that is tapped. buildItems pairs pipNames with pipIcons by index to feed the adapter,
 * and the search box filters it with a query prefixed by a space. A tap records the row's padded
 * title, sets the static pipMode to 2 and passes a single ActionGate storage gate. Once the gate
 * proceeds, openSelected maps the title to an activity class and an int "type" extra.
 */
package app.draralio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import com.velradex.photog.frames.Activites.pipframes.AlphabetActivityOne;
import com.velradex.photog.frames.Activites.pipframes.AlphabetActivityTwo;
import com.velradex.photog.frames.Activites.pipframes.BookPipActivity;
import com.velradex.photog.frames.Activites.pipframes.BottlePipActivity;
import com.velradex.photog.frames.Activites.pipframes.FlowerPipActivity;
import com.velradex.photog.frames.Activites.pipframes.LovePipActivity;
import com.velradex.photog.frames.Activites.pipframes.MobilePipActivity;
import com.velradex.photog.frames.Activites.pipframes.ThreeDimensionalPipActivity;
import com.velradex.photog.frames.ImageListAdapter;
import com.velradex.photog.frames.FrameItem;
import com.velradex.photog.frames.R;
import permissions.ActionGate;

import java.util.ArrayList;

public class PipFramesFragment extends Fragment {

    private ListView frameList;
    private EditText searchView;
    private TextView emptyView;
    private ImageListAdapter adapter;

    /**
     * Padded titles. openSelected matches these strings exactly, including the lower-case " 3d ".
     */
    String[] pipNames= {
            " Love " , " Flower " , " 3d " , " Book " ,
            " Bottle " , " Mobile " , " Alphabet1 " , " Alphabet2 " ,
    };

    /**
     * Icons paired with pipNames by index, so pipIcons[i] is drawn beside pipNames[i].
     */
    int []pipIcons={
            R.drawable.lovepip , R.drawable.flowerpip , R.drawable.threedpip ,
            R.drawable.bookpip , R.drawable.bottlepip , R.drawable.mobilepip,
            R.drawable.text1pip , R.drawable.text2pip
    };



    /**
     * Static, so one value is shared by every instance and can be read without a fragment
     * reference. Each row tap sets it to 2.
     */
    public static int pipMode;
    /**
     * Loops to pipNames.length and reads pipIcons at the same index, so both arrays need eight
     * entries in the same order.
     */
    private ArrayList<FrameItem> buildItems() {
        ArrayList<FrameItem> items = new ArrayList<>();
        for (int i = 0; i < pipNames.length; i++) {
            items.add(new FrameItem(pipNames[i], pipIcons[i]));
        }
        return items;
    }

    private TextView selectedText;
    /**
     * Overwritten with the tapped row's padded title before openSelected can run.
     */
    private String selectedName="Love";

    // Opens the PIP frame activity that matches the selected list title
    public void openSelected(){
           // Each case starts its own activity, so a title with no matching case starts nothing.
           // The "type" extras follow case order, not list order: Love 0, Mobile 1, Flower 2,
           // Bottle 3, 3d 4, Book 5, Alphabet1 6, Alphabet2 7.
           try {
               Intent intent ;
               switch (selectedName) {
                   case " Love " :
                       intent = new Intent(getActivity(), LovePipActivity.class);
                       intent.putExtra("type",0);
                       startActivity(intent);
                       break;

                   case " Mobile ":
                       intent = new Intent(getActivity(), MobilePipActivity.class);
                       intent.putExtra("type",1);
                       startActivity(intent);
                       break;

                   case " Flower " :
                       intent = new Intent(getActivity(), FlowerPipActivity.class);
                       intent.putExtra("type",2);
                       startActivity(intent);
                       break;

                   case " Bottle " :
                       intent = new Intent(getActivity(), BottlePipActivity.class);
                       intent.putExtra("type",3);
                       startActivity(intent);
                       break;

                   case " 3d " :
                       intent = new Intent(getActivity(), ThreeDimensionalPipActivity.class);
                       intent.putExtra("type",4);
                       startActivity(intent);
                       break;

                   case " Book " :
                       intent = new Intent(getActivity(), BookPipActivity.class);
                       intent.putExtra("type",5);
                       startActivity(intent);
                       break;

                   case " Alphabet1 " :
                       intent = new Intent(getActivity(), AlphabetActivityOne.class);
                       intent.putExtra("type",6);
                       startActivity(intent);
                       break;

                   case " Alphabet2 " :
                       intent = new Intent(getActivity(), AlphabetActivityTwo.class);
                       intent.putExtra("type",7);
                       startActivity(intent);
                       break;

               }
           }
           catch (Exception e) {
               // Launch failures are printed and swallowed, leaving the list unchanged on screen.
               e.printStackTrace();
           }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the frames_tab layout, so it relies on the same listView, searchview and
        // emptytext ids.
        View view = inflater.inflate(R.layout.frames_tab,container,false);
        frameList = (ListView) view.findViewById(R.id.listView);
        searchView = (EditText) view.findViewById(R.id.searchview);
        emptyView = (TextView) view.findViewById(R.id.emptytext);

        // The adapter owns the eight items and the filter that the search box drives.
        adapter = new ImageListAdapter(getActivity(),buildItems());
        frameList.setAdapter(adapter);

        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before the gate is requested, so pipMode is 2 even if the gate never
                // proceeds.
                pipMode=2;
                // The title is read from the tapped row because i counts rows of the possibly
                // filtered list, not positions in pipNames.
                selectedText= (TextView) view.findViewById(R.id.txt);
                selectedName = selectedText.getText().toString();
                // One gate only here; openSelected runs only if it calls onGranted.
                ActionGate.requestStorageAccess(getActivity(), new ActionGate.ActionCallback() {
                    @Override
                    public void onGranted() {
                        openSelected();
                    }
                });


            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // list titles carry a leading space
                final String paddedQuery = " " + s ;
                // Typing "Bo" filters on " Bo", matching the leading space of " Book " and "
                // Bottle ". The listener then shows the empty-text view only when the adapter has
                // no rows left.
                adapter.getFilter().filter(paddedQuery, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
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
