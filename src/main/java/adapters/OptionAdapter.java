/*
 * Drives one RecyclerView list in one of three modes fixed at construction: color bitmaps, font
 * samples loaded from assets, or shader icons. The mode picks the layout in onCreateViewHolder,
 * the views OptionViewHolder looks up, what onBindViewHolder fills in and which array or list
 * getItemCount measures. Color and font taps are reported to the context, and shader taps to the
 * fragment, each cast to its listener interface. In font mode a tap also updates selectedPosition
 * and rebinds every row to move the radio icon.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

import app.draralio.ShaderFragment;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private Context context;
    /**
     * Set once by the chosen constructor. Every switch in this class reads it, so the holder
     * fields and data used must match it.
     */
    private FrameAssets.ResourceType mode;
    private DisplayMetrics displayMetrics;
    /**
     * Starts empty, but the color constructor replaces it with the caller's list itself. That
     * list's size is the item count in COLOR_LIST mode.
     */
    private ArrayList<Bitmap> bitmaps=new ArrayList<>();
    /**
     * Label drawn in each font row, indexed by position. It holds 30 entries, so fontFiles must
     * have no more than 30 for sampleTexts[position] to stay in range.
     */
    private String sampleTexts[] = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
    "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
    "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    private String[] fontFiles;
    private int[] shaderIcons;
    /**
     * 0 means the first font shows as checked before any tap. Only the FONTS click handler changes
     * it.
     */
    private int selectedPosition=0;

    /**
     * Set only by the shader constructor. SHADERS mode uses it to inflate rows and to receive
     * taps.
     */
    private Fragment fragment;

    /**
     * COLOR_LIST constructor. The context inflates rows and must implement OnColorClickListener.
     */
    public OptionAdapter(Context context, ArrayList<Bitmap> bitmaps, FrameAssets.ResourceType mode) {
        this.context = context;
        this.bitmaps=bitmaps;
        this.mode=mode;
        displayMetrics=context.getResources().getDisplayMetrics();
    }

    /**
     * FONTS constructor. The context supplies the assets for loading typefaces, inflates rows and
     * must implement OnFontClickListener; displayMetrics is not read in this mode.
     */
    public OptionAdapter(Context context, String[] fontFiles, FrameAssets.ResourceType mode){
        this.context=context;
        this.fontFiles=fontFiles;
        this.mode=mode;
    }



    /**
     * SHADERS constructor. Rows are inflated from the fragment's activity, taps go to the
     * fragment, which must implement OnShaderClickListener, and displayMetrics sizes each card.
     */
    public OptionAdapter(ShaderFragment fragment, int[] shaderIcons, FrameAssets.ResourceType mode){
        this.fragment = fragment;
        this.shaderIcons=shaderIcons;
        this.mode=mode;
        displayMetrics = fragment.getResources().getDisplayMetrics();
    }

    /**
     * Accessibility text for color swatches 0 to 19. Any other position matches no case and leaves
     * the view's existing description.
     */
    private void setColorDescription(ImageView view, int position) {
        switch (position){
            case 0:
                view.setContentDescription("Bright red");
                break;

            case 1:
                view.setContentDescription("Dark blue");
                break;

            case 2:
                view.setContentDescription("Vivid pink");
                break;

            case 3:
                view.setContentDescription("Dark magenta");
                break;

            case 4:
                view.setContentDescription("orange");
                break;

            case 5:
                view.setContentDescription("Vivid red");
                break;

            case 6:
                view.setContentDescription(" Mostly desaturated dark orange");
                break;

            case 7:
                view.setContentDescription("Mostly desaturated dark blue");
                break;

            case 8:
                view.setContentDescription("Black");
                break;


            case 9:
                view.setContentDescription("Light yellow");
                break;

            case 10:
                view.setContentDescription(" Vivid yellow");
                break;

            case 11:
                view.setContentDescription(" Bright yellow");
                break;


            case 12:
                view.setContentDescription(" Dark cyan");
                break;

            case 13:
                view.setContentDescription(" Strong cyan");
                break;

            case 14:
                view.setContentDescription(" Dark moderate lime green");
                break;

            case 15:
                view.setContentDescription(" Vivid blue");
                break;

            case 16:
                view.setContentDescription("  Moderate violet");
                break;

            case 17:
                view.setContentDescription("Moderate green");
                break;

            case 18:
                view.setContentDescription("Light blue");
                break;

            case 19:
                view.setContentDescription("Dark yellow");
                break;
        }
    }

    /**
     * Accessibility text for font rows 0 to 20. It is set on the touch area rather than the label,
     * so it is read for the view that handles taps.
     */
    private void setFontDescription(View view, int position) {
        switch (position){
            case 0:
                view.setContentDescription("actionj.ttf font");
                break;

            case 1:
                view.setContentDescription("AlexBrush-Regular.ttf font");
                break;

            case 2:
                view.setContentDescription("barbatrick.ttf font");
                break;

            case 3:
                view.setContentDescription("BRICK.TTF font");
                break;

            case 4:
                view.setContentDescription("BroadcastTitling.ttf font");
                break;

            case 5:
                view.setContentDescription("Casper.ttf font");
                break;

            case 6:
                view.setContentDescription(" chant.ttf font");
                break;

            case 7:
                view.setContentDescription("CHLORINR.TTF font");
                break;

            case 8:
                view.setContentDescription("ChopinScript.ttf font");
                break;


            case 9:
                view.setContentDescription("DancingScript-Bold.otf font");
                break;

            case 10:
                view.setContentDescription("earwig factory rg.ttf font");
                break;

            case 11:
                view.setContentDescription(" Eutemia.ttf font");
                break;


            case 12:
                view.setContentDescription(" giant tigers.ttf font");
                break;

            case 13:
                view.setContentDescription(" glazkrak.ttf font");
                break;

            case 14:
                view.setContentDescription(" GreatVibes-Regular.ttf font");
                break;

            case 15:
                view.setContentDescription("If.ttf font");
                break;

            case 16:
                view.setContentDescription("  James Almacen.ttf font");
                break;

            case 17:
                view.setContentDescription("LittleLordFontleroyNF.ttf font");
                break;

            case 18:
                view.setContentDescription("Marlboro.ttf font");
                break;

            case 19:
                view.setContentDescription("Qokijo.ttf font");
                break;

            case 20:
                view.setContentDescription("Quikhand.ttf font");
                break;

        }
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int i) {
        // Reads the holder's current position and keeps it final so the click listeners below can
        // capture it.
        final int position = holder.getAdapterPosition();

        if (mode==FrameAssets.ResourceType.COLOR_LIST) {
            holder.colorImage.setImageResource(R.drawable.fixed_color_bg);

            holder.colorImage.setImageBitmap(bitmaps.get(position));
        }

        if (mode==FrameAssets.ResourceType.FONTS){
            holder.fontText.setText(sampleTexts[position]);
            // The typeface is loaded on every bind from the assets folder "fonts/"; an entry
            // "a.ttf" gives the path "fonts/a.ttf".
            holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+fontFiles[position]));
        }

        if (mode == FrameAssets.ResourceType.SHADERS){
            holder.shaderImage.setImageResource(shaderIcons[position]);
            // Each shader card becomes a square one fifth of the screen width, using integer
            // division; a 1080-pixel-wide screen gives 216 by 216 pixels.
            holder.cardView.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels/5, displayMetrics.widthPixels/5));
        }

        // Wires the click and accessibility text per mode. The holder fields used in each case are
        // the only ones OptionViewHolder looked up for that mode.
        switch (mode){

            case COLOR_LIST:
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OnColorClickListener)context).onColorSelected(position);
                    }
                });

                setColorDescription(holder.colorImage, position);
                break;

            case FONTS:

                holder.fontTouch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OnFontClickListener)context).onFontSelected(position);
                        // The selection is stored after the host is told, then every row is
                        // rebound so the radio icon moves from the old font to this one.
                        selectedPosition=position;
                        notifyDataSetChanged();
                    }
                });

                // Both branches are needed because holders are recycled. Otherwise a reused row
                // could keep the checked icon.
                if (selectedPosition==position)
                    holder.selectedIcon.setImageResource(R.drawable.ic_radiobutton1);
                else
                    holder.selectedIcon.setImageResource(R.drawable.ic_radiobutton);

                setFontDescription(holder.fontTouch, position);
                break;

            case SHADERS:
                // Shader taps pass the tapped ImageView along with the position to the fragment.
                holder.shaderImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OnShaderClickListener)fragment).onShaderClick(position, holder.shaderImage);
                    }
                });
                break;
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null only if the mode matches none of the three cases, since each case returns its
        // own holder.
        View view = null;
        switch (mode){
            case FONTS:
                view = LayoutInflater.from(context).inflate(R.layout.font_item_layout, viewGroup, false);
                return new OptionViewHolder(view);

            case COLOR_LIST:
                view = LayoutInflater.from(context).inflate(R.layout.color_img_layout, viewGroup, false);
                return new OptionViewHolder(view);

            case SHADERS:
                view = LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.shaders_item_layout, viewGroup, false);
                return new OptionViewHolder(view);


        }

        return new OptionViewHolder(view);

    }

    @Override
    public int getItemCount() {
        // The count follows the data given to the constructor for the mode: the length of
        // fontFiles, the size of bitmaps or the length of shaderIcons. It is 0 if no case matches.
        int size =0;
        switch (mode){
            case FONTS:
                size=fontFiles.length;
                break;

            case COLOR_LIST:
                size=bitmaps.size();
                break;

            case SHADERS:
                size=shaderIcons.length;
                break;
        }

        return size;
    }



    public class OptionViewHolder extends RecyclerView.ViewHolder{
        private ImageView colorImage, selectedIcon;
        private TextView fontText;
        private View fontTouch;
        private ImageView shaderImage;
        private CardView cardView;

        public OptionViewHolder(View itemView) {
            super(itemView);

            // Looks up only the views of the layout inflated for the current mode. Fields for the
            // other modes stay null, so binding must never touch them.
            switch (mode){
                case FONTS:
                    fontTouch = (View)itemView.findViewById(R.id.font_touch);
                    fontText = (TextView) itemView.findViewById(R.id.tv_font);
                    selectedIcon = (ImageView) itemView.findViewById(R.id.font_seletd_img_view);
                    break;

                case COLOR_LIST:
                    colorImage = (ImageView) itemView.findViewById(R.id.img_view);
                    break;

                case SHADERS:
                    cardView = (CardView) itemView.findViewById(R.id.shaders_item_card_view);
                    shaderImage = (ImageView) itemView.findViewById(R.id.shaders_img_view);
                    break;
            }

        }
    }

    public interface OnFontClickListener{
        void onFontSelected(int position);
    }

    public interface OnColorClickListener{
        void onColorSelected(int position);
    }

    public interface OnShaderClickListener{
        /**
         * Receives the position and the tapped row's ImageView.
         */
        void onShaderClick(int position, ImageView colorImage);
    }
}
