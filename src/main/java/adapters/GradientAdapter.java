/*
 * Shows a fixed list of gradient swatches in a RecyclerView. Each row has a button whose
 * background is a two-color vertical gradient chosen by the row's position, plus a radio icon and
 * a touch area. onCreateViewHolder inflates gradient_item_layout, and GradientViewHolder looks up
 * its three views once. onBindViewHolder builds the gradient, wires the click, sets the radio icon
 * and sets the accessibility text for that position. A tap sends the position to the host context
 * through OnGradientClickListener, stores it in selectedPosition and rebinds every row, so at most
 * one row shows the checked icon.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.R;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
    private Context context;
    /**
     * Position of the row whose radio icon is checked. -1 matches no bound position from 0 to 16,
     * so no row is checked until the first tap; only the click handler in onBindViewHolder changes
     * it.
     */
    private int selectedPosition = -1;

    /**
     * The context is used both to inflate rows and to receive taps, so it must implement
     * OnGradientClickListener or the cast in the click handler throws ClassCastException.
     */
    public GradientAdapter(Context context){
        this.context = context;
    }

    /**
     * Hex strings parsed by Color.parseColor. Only cases 5 to 9 of onBindViewHolder read from this
     * array, by index; for example case 8 pairs colors[12] with colors[8], so reordering entries
     * changes those swatches.
     */
    private String colors[]={"#3F51B5","#FF4081","#000000","#FFFF00","#FF4500","#FF00FF",
            "#DC143C","#C71585","#BA55D3","#000080","#006400","#00BFFF","#191970","#8B4513","#F0DC82","#FF007F",
            "#DE5D83","#FF9966","#7FFFD4","#008B8B","#872657","#FF1C00","#002147"};


    /**
     * Sets the text accessibility services read for a row, keyed by the same position that picks
     * the gradient in onBindViewHolder. A position outside 0 to 16 matches no case and leaves the
     * view's existing description, which on a recycled view belongs to the row it showed before.
     */
    private void setGradientDescription(View view, int position) {
        switch (position){
            case 0:
                view.setContentDescription("DkGray And Cyan Gradient Color");
                break;

            case 1:
                view.setContentDescription(" Soft pink And Very soft orange Gradient Color");
                break;

            case 2:
                view.setContentDescription("Moderate cyan And lime green Gradient Color");
                break;


            case 3:
                view.setContentDescription( "Very dark blue And Light grayish pink Gradient Color");
                break;

            case 4:
                view.setContentDescription("Vivid red And  Vivid orange Gradient Color");
                break;

            case 5:
                view.setContentDescription("Light pink And Black Gradient Color");
                break;

            case 6:
                view.setContentDescription(" yellow And orange Gradient Color");
                break;

            case 7:
                view.setContentDescription("magenta And Vivid red Gradient Color");
                break;

            case 8:
                view.setContentDescription("Very dark blue And  Moderate magenta Gradient Color");
                break;


            case 9:
                view.setContentDescription(" Dark blue And  Very dark lime green Gradient Color");
                break;

            case 10:
                view.setContentDescription(" Strong blue And Vivid cyan Gradient Color");
                break;

            case 11:
                view.setContentDescription(" yellow And orange Gradient Color");
                break;

            case 12:
                view.setContentDescription(" Vivid red And  Vivid orange Gradient Color");
                break;

            case 13:
                view.setContentDescription("Light lime green And Dark cyan Gradient Color");
                break;

            case 14:
                view.setContentDescription(" Dark violet And Light orange Gradient Color");
                break;
            case 15:
                view.setContentDescription(" Light blue And  Light violet Gradient Color");
                break;

            case 16:
                view.setContentDescription(" Light pink And Bright violet Gradient Color");
                break;
        }
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the RecyclerView as parent resolves the row's layout params against it, and
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gradient_item_layout, viewGroup, false);
        return new GradientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GradientViewHolder holder, int i) {
        // Uses the holder's current adapter position rather than the i parameter and keeps it
        // final so the click listener below can capture it. If the holder has no position yet,
        // this is RecyclerView.NO_POSITION (-1), which matches no case in the switch.
        final int position = holder.getAdapterPosition();

            // A new drawable is built on every bind, so a recycled button never shares a shader
            // with the row it showed before.
            PaintDrawable drawable = new PaintDrawable();

            drawable.setShape(new RectShape());
            // A 5-pixel corner radius gives the swatch rounded corners. It is set before the
            // shader, and each case only changes the paint's shader.
            drawable.setCornerRadius(5);

            // Every case follows one pattern. It takes two colors with stops at 0.0 and 1.0,
            // builds a vertical LinearGradient from y 0 to y 50 and sets it as the shader of the
            // drawable's paint. It then installs the drawable as the button background. Only the
            // color pair changes from case to case.
            switch (position){

                case 0:
                    int gradientColors1[] = new int[] {Color.DKGRAY, Color.CYAN};
                    float[] position1 = new float[] {0.0f, 1.0f};
                    // The gradient runs straight down over 50 pixels, and MIRROR reflects it
                    // beyond that. At y 25 the color is halfway between the two, at y 75 it is
                    // halfway again on the way back, and at y 100 it is back to the first color,
                    // so taller buttons show repeating bands.
                    LinearGradient gradient = new LinearGradient(0, 0, 0, 50,
                            gradientColors1, position1, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient);
                    // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices
                    // fall back to the deprecated setBackgroundDrawable, which does the same job.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }

                    break;

                case 1:
                    // Literal hex strings parsed by Color.parseColor, which throws
                    // IllegalArgumentException on a malformed string.
                    int gradientColors2[]=new int[]{
                            Color.parseColor("#DD5E89"),
                            Color.parseColor("#F7BB97"),
                    };
                    float[] position2 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient2 = new LinearGradient(0, 0, 0, 50, gradientColors2, position2, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else
                        {
                            holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 2:
                    int gradientColors3[]=new int[]{
                            Color.parseColor("#4CB8C4"),
                            Color.parseColor("#3CD3AD"),
                    };

                    float[] position3 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient3 = new LinearGradient(0, 0, 0, 50,
                            gradientColors3, position3, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient3);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }

                    break;
                case 3:
                    int gradientColors4[]=new int[]{
                            Color.parseColor("#1D2B64"),
                            Color.parseColor("#F8CDDA"),
                    };
                    float[] position4 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient4 = new LinearGradient(0, 0, 0, 50,
                            gradientColors4, position4, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient4);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 4:
                    int gradientColors5[]=new int[]{
                            Color.parseColor("#FF512F"),
                            Color.parseColor("#F09819"),
                    };
                    float[] position5 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient5 = new LinearGradient(0, 0, 0, 50,
                            gradientColors5, position5, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient5);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 5:
                    // From here to case 9 the colors come from the colors array by index, so these
                    // swatches depend on the order of that array.
                    int gradientColors6[]=new int[]{
                            Color.parseColor(colors[1]),
                            Color.parseColor(colors[2]),
                    };
                    float[] position6 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient6 = new LinearGradient(0, 0, 0, 50,
                            gradientColors6, position6, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient6);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 6:
                    int gradientColors7[]=new int[]{
                            Color.parseColor(colors[3]),
                            Color.parseColor(colors[4]),
                    };
                    float[] position7 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient7 = new LinearGradient(0, 0, 0, 50,
                            gradientColors7, position7, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient7);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;


                case 7:
                    int gradientColors8[]=new int[]{
                            Color.parseColor(colors[5]),
                            Color.parseColor(colors[6]),
                    };

                    float[] position8 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient8 = new LinearGradient(0, 0, 0, 50,
                            gradientColors8, position8, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient8);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 8:
                    // The first color sits at the top (stop 0.0) and the second at y 50 (stop
                    // 1.0), so here colors[12] is on top and colors[8] is below.
                    int gradientColors9[]=new int[]{
                            Color.parseColor(colors[12]),
                            Color.parseColor(colors[8]),
                    };

                    float[] position9 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient9 = new LinearGradient(0, 0, 0, 50,
                            gradientColors9, position9, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient9);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 9:
                    int gradientColors10[]=new int[]{
                            Color.parseColor(colors[9]),
                            Color.parseColor(colors[10]),
                    };

                    float[] position10 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient10 = new LinearGradient(0, 0, 0, 50,
                            gradientColors10, position10, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient10);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 10:
                    int gradientColors11[]=new int[]{
                            Color.parseColor("#0b89d3"),
                            Color.parseColor("#24e0f9"),
                    };

                    float[] position11 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient11 = new LinearGradient(0, 0, 0, 50,
                            gradientColors11, position11, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient11);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 11:
                    int gradientColors12[]=new int[]{
                            Color.parseColor("#ffff00"),
                            Color.parseColor("#ff7900"),
                    };

                    float[] position12 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient12 = new LinearGradient(0, 0, 0, 50,
                            gradientColors12, position12, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient12);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 12:
                    int gradientColors13[]=new int[]{
                            Color.parseColor("#ff2242"),
                            Color.parseColor("#ffa811"),
                    };

                    float[] position13 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient13 = new LinearGradient(0, 0, 0, 50,
                            gradientColors13, position13, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient13);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 13:
                    int gradientColors14[]=new int[]{
                            Color.parseColor("#73ff4d"),
                            Color.parseColor("#1488a1"),
                    };

                    float[] position14 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient14 = new LinearGradient(0, 0, 0, 50,
                            gradientColors14, position14, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient14);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 14:
                    int gradientColors15[]=new int[]{
                            Color.parseColor("#7518a2"),
                            Color.parseColor("#ffba4d"),
                    };
                    float[] position15 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient15 = new LinearGradient(0, 0, 0, 50,
                            gradientColors15, position15, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient15);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 15:
                    int gradientColors16[]=new int[]{
                            Color.parseColor("#55a0ff"),
                            Color.parseColor("#c160ff"),
                    };

                    float[] position16 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient16 = new LinearGradient(0, 0, 0, 50,
                            gradientColors16, position16, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient16);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

                case 16:
                    int gradientColors17[]=new int[]{
                            Color.parseColor("#ff6094"),
                            Color.parseColor("#9c32e5"),
                    };

                    float[] position17 = new float[] {0.0f, 1.0f};
                    LinearGradient gradient17 = new LinearGradient(0, 0, 0, 50,
                            gradientColors17, position17, Shader.TileMode.MIRROR);
                    drawable.getPaint().setShader(gradient17);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.gradientButton.setBackground(drawable);
                    } else {
                        holder.gradientButton.setBackgroundDrawable(drawable);
                    }
                    break;

            }

        // Taps go to touchView, not to the gradient button, so the clickable area is whatever that
        // view covers in the layout.
        holder.touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnGradientClickListener)context).onGradientSelected(position);
                // The selection is stored after the host is told. notifyDataSetChanged then
                // rebinds all rows, so the row checked before gets ic_radiobutton again and this
                // row gets ic_radiobutton1.
                selectedPosition=position;
                notifyDataSetChanged();
            }
        });

        // Both branches are needed because holders are recycled; without the else, a row reused
        // from the checked one would keep showing the checked icon.
        if (selectedPosition==position)
            holder.imageView.setImageResource(R.drawable.ic_radiobutton1);
        else
            holder.imageView.setImageResource(R.drawable.ic_radiobutton);

        // The description goes on touchView, the view that handles taps, so accessibility services
        // announce the element the user can activate.
        setGradientDescription(holder.touchView,position);
    }

    @Override
    public int getItemCount() {
        // A fixed count covering positions 0 to 16, the cases of both position switches and of
        // onGradientSelected. Raising it needs matching cases there.
        return 17;
    }


    /**
     * Looks up the three row views once per holder so binds don't search the view tree again. The
     * ids come from gradient_item_layout, and an id missing there leaves its field null.
     */
    class GradientViewHolder extends RecyclerView.ViewHolder{
        private View touchView;
        private Button gradientButton;
        private ImageView imageView;

        GradientViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.gradient_item_img_view);
            gradientButton = (Button) itemView.findViewById(R.id.bt_gradient);
            // touchView takes clicks and the accessibility text, while gradientButton only
            // displays the gradient background.
            touchView = (View) itemView.findViewById(R.id.gradient_touch_view);
        }
    }

    /**
     * Implemented by the Context given to the constructor; onGradientSelected receives the tapped
     * row's position, from 0 to 16.
     */
    public interface OnGradientClickListener{
        void onGradientSelected(int position);
    }
}
