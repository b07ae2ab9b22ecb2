/*
 * Shows a three-column grid of tile images and, on a tap, fills the text preview of the host text
 * activity with that tile repeated as a bitmap shader. onCreate reads the "from_type" argument,
 * which selects one of three drawable-id arrays in FrameAssetCatalog. That same array feeds both
 * the grid adapter and the click handler. OptionAdapter reports each tap to onShaderClick with its
 * position and the tapped ImageView. The static MyTriCoreTextActivityEcho.initialized flag decides
 * whether the Echo class's or the plain class's static previewText is painted. The tapped image
 * then gets an accessibility content description for its position.
 */
package app.draralio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.OptionAdapter;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.Activites.Echo.MyTriCoreTextActivityEcho;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;

public class ShaderFragment extends Fragment implements OptionAdapter.OnShaderClickListener {
    /**
     * Stays null until onCreate sets it. Both switches on it throw NullPointerException while it is
     * null, so onCreate must run before onCreateView and before any click.
     */
    private String type = null;
    /**
     * Built in onCreateView from the array that matches type.
     */
    private OptionAdapter shaderAdapter;
    /**
     * Set in onAttach when the flag is false and the host casts to the plain text activity. Only
     * one of the two references is assigned per attach.
     */
    private MyTriCoreTextActivity activity;
    private MyTriCoreTextActivityEcho echoActivity;
    /**
     * Last shader and its decoded source bitmap; each click replaces both.
     */
    private BitmapShader shader;
    private Bitmap tileBitmap;


    /**
     * Sets the content description for wood tiles 0 to 8; any other position leaves the image's
     * current description as it is.
     */
    private void setWoodDescription(ImageView imageView, int pos){
        switch (pos){
            case 0:
                imageView.setContentDescription("wooden pieces wall shader");
                break;
            case 1:
                imageView.setContentDescription(" light wooden plank shader");
                break;
            case 2:
                imageView.setContentDescription("dark wooden plank shader");
                break;
            case 3:
                imageView.setContentDescription("wooden texture shader");
                break;
            case 4:
                imageView.setContentDescription("old wooden plank shader");
                break;
            case 5:
                imageView.setContentDescription("axed wooden pieces shader");
                break;
            case 6:
                imageView.setContentDescription("wood small pieces shader");
                break;
            case 7:
                imageView.setContentDescription("wooden base shader");
                break;
            case 8:
                imageView.setContentDescription("tree bark shader");
                break;
        }



    }

    /**
     * Same scheme for the wall textures: positions 0 to 8 get a label, and other positions leave
     * the description unchanged.
     */
    private void setTextureDescription(ImageView imageView, int pos){
        switch (pos){
            case 0:
                imageView.setContentDescription("darkbrickwall shader");
                break;
            case 1:
                imageView.setContentDescription(" dirtwall shader");
                break;
            case 2:
                imageView.setContentDescription("marble shader");
                break;
            case 3:
                imageView.setContentDescription("stones wall shader");
                break;
            case 4:
                imageView.setContentDescription("cloth shader");
                break;
            case 5:
                imageView.setContentDescription("brick wall shader");
                break;
            case 6:
                imageView.setContentDescription("metal sheet shader");
                break;
            case 7:
                imageView.setContentDescription("brushed metal sheet shader");
                break;
            case 8:
                imageView.setContentDescription("blue flowers shader");
                break;
        }


    }

    /**
     * Candy labels for positions 0 to 8; other positions leave the description unchanged.
     */
    private void setCandyDescription(ImageView imageView, int pos){
        switch (pos){
            case 0:
                imageView.setContentDescription("colorfull small gem candies shader");
                break;
            case 1:
                imageView.setContentDescription(" colorful sugar balls shader");
                break;
            case 2:
                imageView.setContentDescription("colorful bean candies shader");
                break;
            case 3:
                imageView.setContentDescription("colorful sugar candies shader");
                break;
            case 4:
                imageView.setContentDescription("greenish sugar candy balls shader");
                break;
            case 5:
                imageView.setContentDescription("red white sugar candies shader");
                break;
            case 6:
                imageView.setContentDescription(" sugar candies shader");
                break;
            case 7:
                imageView.setContentDescription("colorful big gem candies shader");
                break;
            case 8:
                imageView.setContentDescription("candies shader");
                break;
        }



    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The static flag decides which activity type the host is cast to. If the host is the
            // other type, the cast throws and both fields stay null.
            if (MyTriCoreTextActivityEcho.initialized){
                echoActivity = (MyTriCoreTextActivityEcho) getActivity();}
            else{
                activity = (MyTriCoreTextActivity) getActivity();
            }
        } catch (ClassCastException e) {
            // host is not the expected text activity; both stay unset
        }
    }

    @Override
    public void onShaderClick(int position,ImageView imageView) {

        // type must be one of the three names below; any other value matches no case, and the tap
        // changes nothing.
        switch (type){




            case "TextureType": {



                if (MyTriCoreTextActivityEcho.initialized) {

                    // Sets a shadow of radius 0, removing any shadow from the preview before the
                    // shader is applied. For example, position 2 decodes wallItemIds[2], repeats
                    // it in both directions, and fills the glyphs with that pattern.
                    MyTriCoreTextActivityEcho.previewText.setShadowLayer(0, 0, 0, 0);
                    // position indexes the same array that built the grid in onCreateView, so it
                    // stays within that array while type is unchanged.
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.wallItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    // Puts the preview on a software layer before its paint receives the shader.
                    MyTriCoreTextActivityEcho.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivityEcho.previewText.getPaint().setShader(shader);


                }
                else {
                    MyTriCoreTextActivity.previewText.setShadowLayer(0, 0, 0, 0);
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.wallItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    MyTriCoreTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivity.previewText.getPaint().setShader(shader);

                }

                // Gives the tapped image the texture label for the same position.
                setTextureDescription(imageView,position);

                break;



            }
            case "WoodType": {


                if (MyTriCoreTextActivityEcho.initialized) {

                    // Same steps as the texture case, but the tile is read from woodItemIds.
                    MyTriCoreTextActivityEcho.previewText.setShadowLayer(0, 0, 0, 0);
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.woodItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    MyTriCoreTextActivityEcho.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivityEcho.previewText.getPaint().setShader(shader);



                }
                else {
                    MyTriCoreTextActivity.previewText.setShadowLayer(0, 0, 0, 0);
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.woodItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    MyTriCoreTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivity.previewText.getPaint().setShader(shader);


                }


                // Gives the tapped image the wood label for the same position.
                setWoodDescription(imageView,position);

                break;

            }
            case "CandyType": {



                if (MyTriCoreTextActivityEcho.initialized) {

                    // Same steps again, with the tile taken from candyItemIds.
                    MyTriCoreTextActivityEcho.previewText.setShadowLayer(0, 0, 0, 0);
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.candyItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    MyTriCoreTextActivityEcho.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivityEcho.previewText.getPaint().setShader(shader);

                }
                else {
                    MyTriCoreTextActivity.previewText.setShadowLayer(0, 0, 0, 0);
                    tileBitmap = BitmapFactory.decodeResource(getResources(), FrameAssetCatalog.candyItemIds[position]);
                    shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    MyTriCoreTextActivity.previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    MyTriCoreTextActivity.previewText.getPaint().setShader(shader);

                }

                // Gives the tapped image the candy label for the same position.
                setCandyDescription(imageView,position);

                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment's arguments to be set. A missing "from_type" key falls back to
        // "CandyType", and this must run before onCreateView, which switches on type.
        type = getArguments().getString("from_type", "CandyType");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.shader_fragment_layout, container, false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.shaders_recycle_view);
        // Three columns, vertical scrolling, not reversed.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3,GridLayoutManager.VERTICAL,false));

        // Passing this registers the fragment as the click listener, which is how taps reach
        // onShaderClick. The array chosen here must match the one that onShaderClick reads for the
        // same type.
        switch (type) {

            case "CandyType":

                shaderAdapter = new OptionAdapter(this, FrameAssetCatalog.candyItemIds, FrameAssets.ResourceType.SHADERS);

                break;

            case "WoodType":

                shaderAdapter = new OptionAdapter(this, FrameAssetCatalog.woodItemIds, FrameAssets.ResourceType.SHADERS);

                break;

            case "TextureType":

                shaderAdapter = new OptionAdapter(this, FrameAssetCatalog.wallItemIds, FrameAssets.ResourceType.SHADERS);

                break;
        }

        // Attaches whichever adapter the switch created.
        rv.setAdapter(shaderAdapter);

        return view;
    }
}
