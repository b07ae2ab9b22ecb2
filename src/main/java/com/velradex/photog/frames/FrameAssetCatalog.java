/*
 * Holds the app's fixed lookup tables for the frame, pip, photo editor and sticker pickers as
 * public static fields, with no methods and no instances needed. Each pip category is split the
 * same way: four bundled items live in Android drawable id arrays (frame, mask, icon), and sixteen
 * hosted items, numbered 5 to 20, live in parallel URL arrays (frame, mask, icon). In every such
 * group the arrays are matched by index alone, so a given position names the same item in each
 * array of the group. The name arrays hold display labels whose lengths match the combined
 * bundled-plus-hosted counts for the pip categories. All arrays are built once, when the class is
 * first initialized, and are shared by the whole process; even the final ones keep mutable
 * elements, so a write through any of them is seen by every reader.
 */
package com.velradex.photog.frames;

import java.util.ArrayList;

/**
 * Static drawable ids, remote pip asset URLs and item names for frames, pips, editor tools and stickers.
 */
public class FrameAssetCatalog {
    /**
     * Nine bundled candy item drawables, in order, so index 0 is item 1 and index 8 is item 9. The
     * pip id and URL arrays are final, but this field is not, so other code can point it at a
     * different array, and because the field is static every reader would then see the new one.
     */
    public static int[] candyItemIds= {
            R.drawable.candy_item_1,R.drawable.candy_item_2, R.drawable.candy_item_3,
            R.drawable.candy_item_4,R.drawable.candy_item_5, R.drawable.candy_item_6,
            R.drawable.candy_item_7,R.drawable.candy_item_8, R.drawable.candy_item_9};

    /**
     * Nine bundled wood item drawables laid out like candyItemIds, with index k holding item k+1
     * for k from 0 to 8. Like the candy array it is not final, so the reference itself can be
     * replaced at runtime.
     */
    public static int[] woodItemIds= {
            R.drawable.wood_item_1,R.drawable.wood_item_2, R.drawable.wood_item_3,
            R.drawable.wood_item_4,R.drawable.wood_item_5, R.drawable.wood_item_6,
            R.drawable.wood_item_7,R.drawable.wood_item_8, R.drawable.wood_item_9};

    /**
     * Icons for letters e through z of the first alphabet pip style, 22 entries in letter order.
     * Index k here lines up with index k of alphabetPip1Urls and alphabetPip1MaskUrls, because all
     * three list e to z in the same order; for example index 0 is letter e and index 21 is letter
     * z. Letters a to d keep their icons in alphabetPip1IconIds, so the full alphabet is split
     * across two arrays, with letter position minus four giving the index into this one.
     */
    public static final Integer[] pipIcon1Ids = {
            R.drawable.e_pip_1icon,R.drawable.f_pip_1icon, R.drawable.g_pip_1icon,
            R.drawable.h_pip_1icon,R.drawable.i_pip_1icon,R.drawable.j_pip_1icon,
            R.drawable.k_pip_1icon,R.drawable.l_pip_1icon,R.drawable.m_pip_1icon,
            R.drawable.n_pip_1icon,R.drawable.o_pip_1icon, R.drawable.p_pip_1icon,
            R.drawable.q_pip_1icon,R.drawable.r_pip_1icon, R.drawable.s_pip_1icon,
            R.drawable.t_pip_1icon,R.drawable.u_pip_1icon, R.drawable.v_pip_1icon,
            R.drawable.w_pip_1icon,R.drawable.x_pip_1icon, R.drawable.y_pip_1icon,
            R.drawable.z_pip_1icon};

    /**
     * Icons for letters e through z of the second alphabet pip style, 22 entries, parallel by
     * index with alphabetPip2Urls and alphabetPip2MaskUrls. As with the first style, index 0 is e
     * and index 21 is z, and letters a to d come from alphabetPip2IconIds. Adding or reordering a
     * letter here without doing the same in both URL arrays would pair an icon with the wrong
     * hosted frame.
     */
    public static final Integer[] pipIcon2Ids = {
            R.drawable.e_pip_2icon, R.drawable.f_pip_2icon, R.drawable.g_pip_2icon,
            R.drawable.h_pip_2icon, R.drawable.i_pip_2icon, R.drawable.j_pip_2icon,
            R.drawable.k_pip_2icon, R.drawable.l_pip_2icon, R.drawable.m_pip_2icon,
            R.drawable.n_pip_2icon, R.drawable.o_pip_2icon, R.drawable.p_pip_2icon,
            R.drawable.q_pip_2icon, R.drawable.r_pip_2icon, R.drawable.s_pip_2icon,
            R.drawable.t_pip_2icon, R.drawable.u_pip_2icon, R.drawable.v_pip_2icon,
            R.drawable.w_pip_2icon, R.drawable.x_pip_2icon, R.drawable.y_pip_2icon,
            R.drawable.z_pip_2icon};

    /**
     * Nine bundled wall item drawables, index k holding item k+1, in the same nine-slot layout as
     * the candy and wood arrays. The field is not final, so its reference can be swapped by other
     * code.
     */
    public static int[] wallItemIds= {
            R.drawable.wall_item_1,R.drawable.wall_item_2, R.drawable.wall_item_3,
            R.drawable.wall_item_4,R.drawable.wall_item_5, R.drawable.wall_item_6,
            R.drawable.wall_item_7,R.drawable.wall_item_8, R.drawable.wall_item_9};

    /**
     * Picker thumbnails for the four bundled mobile pip items; index k matches mobilePipIds[k] and
     * mobilePipMaskIds[k]. The elements are boxed Integer rather than int, so Arrays.asList on
     * this array gives a List<Integer> of four items, whereas on an int[] it would give a
     * one-element list holding the array itself.
     */
    public static final Integer[] mobilePipIconIds = {
            R.drawable.mobilepipicon1, R.drawable.mobilepipicon2, R.drawable.mobilepipicon3,
            R.drawable.mobilepipicon4};

    /**
     * Frame drawables for mobile pip items 1 to 4. Only position ties an entry to its mask in
     * mobilePipMaskIds and its icon in mobilePipIconIds, so all three arrays must keep the same
     * length and order. Items 5 to 20 of this category are not bundled and are listed in
     * mobilePipUrls instead.
     */
    public static final int[] mobilePipIds = {
            R.drawable.mobile_pip1, R.drawable.mobile_pip2, R.drawable.mobile_pip3,
            R.drawable.mobile_pip4};

    /**
     * Mask drawables for mobile pip items 1 to 4, index k pairing with mobilePipIds[k]. The final
     * modifier only fixes the array reference; an element can still be overwritten, and the change
     * would be visible to every caller.
     */
    public static final int[] mobilePipMaskIds = {
            R.drawable.mobile_mask1,R.drawable.mobile_mask2,R.drawable.mobile_mask3,
            R.drawable.mobile_mask4};

    /**
     * Boxed icon ids for the four bundled love pip items, parallel by index with lovePipIds and
     * lovePipMaskIds. Together with the sixteen hosted icons in lovePipIconUrls they give twenty
     * icons, the same count as lovePipFrameNames.
     */
    public static final Integer[] lovePipIconIds = {
            R.drawable.love_pip_1icon, R.drawable.love_pip_2icon, R.drawable.love_pip_3icon,
            R.drawable.love_pip_4icon};

    /**
     * Frame drawables for love pip items 1 to 4, paired by index with lovePipMaskIds and
     * lovePipIconIds. Hosted items 5 to 20 continue the numbering in lovePipUrls.
     */
    public static final int[] lovePipIds = {
            R.drawable.love_pip_1, R.drawable.love_pip_2, R.drawable.love_pip_3,
            R.drawable.love_pip_4};

    /**
     * Mask drawables for love pip items 1 to 4. The trailing comma after the last element is legal
     * Java and adds no element, so the length stays four and matches lovePipIds.
     */
    public static final int[] lovePipMaskIds = {
            R.drawable.love_pip_1mask,R.drawable.love_pip_2mask,R.drawable.love_pip_3mask,
            R.drawable.love_pip_4mask,};


    /**
     * Frame drawables for flower pip items 1 to 4, paired by position with flowerPipMaskIds and
     * flowerPipIconIds. The hosted flower items 5 to 20 are in flowerPipUrls.
     */
    public static final int[] flowerPipIds = {
            R.drawable.flower_pip_1, R.drawable.flower_pip_2, R.drawable.flower_pip_3,
            R.drawable.flower_pip_4};

    /**
     * Mask drawables for flower pip items 1 to 4; index k is the mask for flowerPipIds[k], so the
     * two arrays must stay the same length and order.
     */
    public static final int[] flowerPipMaskIds = {
            R.drawable.flower_pip_1mask,R.drawable.flower_pip_2mask,R.drawable.flower_pip_3mask,
            R.drawable.flower_pip_4mask};


    /**
     * Boxed icon ids for flower pip items 1 to 4, in the same order as flowerPipIds. Four bundled
     * icons plus sixteen hosted ones in flowerPipIconUrls make twenty, matching
     * flowerPipFrameNames.
     */
    public static final Integer[] flowerPipIconIds = {R.drawable.flower_pip_1icon,
            R.drawable.flower_pip_2icon,R.drawable.flower_pip_3icon,
            R.drawable.flower_pip_4icon};

    /**
     * Frame drawables for bottle pip items 1 to 4, paired by index with bottlePipMaskIds and
     * bottlePipIconIds. Items 5 to 20 come from bottlePipUrls.
     */
    public static final int[] bottlePipIds = {
            R.drawable.bottle_pip_1, R.drawable.bottle_pip_2, R.drawable.bottle_pip_3,
            R.drawable.bottle_pip_4};

    /**
     * Mask drawables for bottle pip items 1 to 4; index k belongs to bottlePipIds[k].
     */
    public static final int[] bottlePipMaskIds = {
            R.drawable.bottle_pip_1mask,R.drawable.bottle_pip_2mask,R.drawable.bottle_pip_3mask,
            R.drawable.bottle_pip_4mask};

    /**
     * Boxed icon ids for bottle pip items 1 to 4, parallel to bottlePipIds. With the sixteen
     * hosted icons the category reaches twenty entries, the length of bottlePipFrameNames.
     */
    public static final Integer[] bottlePipIconIds = {
            R.drawable.bottle_pip_1icon, R.drawable.bottle_pip_2icon, R.drawable.bottle_pip_3icon,
            R.drawable.bottle_pip_4icon};


    /**
     * Frame drawables for the four bundled three-d pip items, paired by index with
     * threeDPipMaskIds and threeDPipIconIds. The hosted items numbered 5 to 20 are in
     * threeDPipUrls.
     */
    public static final int[] threeDPipIds = {
            R.drawable.three_d_pip1, R.drawable.three_d_pip2, R.drawable.three_d_pip3,
            R.drawable.three_d_pip4};

    /**
     * Mask drawables for three-d pip items 1 to 4; index k is the mask for threeDPipIds[k].
     */
    public static final int[] threeDPipMaskIds = {
            R.drawable.three_d_pip1mask,R.drawable.three_d_pip2mask,R.drawable.three_d_pip3mask,
            R.drawable.three_d_pip4mask};

    /**
     * Boxed icon ids for three-d pip items 1 to 4, in the same order as threeDPipIds. Four bundled
     * plus sixteen hosted icons give the twenty entries of threeDPipFrameNames.
     */
    public static final Integer[] threeDPipIconIds = {R.drawable.three_d_pip1icon,
            R.drawable.three_d_pip2icon,R.drawable.three_d_pip3icon,R.drawable.three_d_pip4icon};

    /**
     * Bundled frames for letters a to d of the first alphabet pip style, index 0 to 3 in letter
     * order. This group is stored as Integer[], while the other bundled frame arrays are int[], so
     * code reading it gets boxed values and has to unbox them where a primitive id is needed.
     */
    public static final Integer[] alphabetPip1Ids = {R.drawable.a_pip_1,
            R.drawable.b_pip_1, R.drawable.c_pip_1, R.drawable.d_pip_1};


    /**
     * Masks for letters a to d of the first alphabet style, index k pairing with
     * alphabetPip1Ids[k].
     */
    public static final Integer[] alphabetPip1MaskIds = {R.drawable.a_pip_1mask,
            R.drawable.b_pip_1mask, R.drawable.c_pip_1mask, R.drawable.d_pip_1mask};


    /**
     * Icons for letters a to d of the first alphabet style. Letters e to z continue in
     * pipIcon1Ids, so for a letter at alphabet position p (a is 0) the icon is here when p is
     * below 4 and at pipIcon1Ids[p - 4] otherwise; for example h, position 7, is pipIcon1Ids[3].
     */
    public static final Integer[] alphabetPip1IconIds = {R.drawable.a_pip_1icon,
            R.drawable.b_pip_1icon, R.drawable.c_pip_1icon, R.drawable.d_pip_1icon};


    /**
     * Bundled frames for letters a to d of the second alphabet pip style, stored boxed like the
     * first style and paired by index with alphabetPip2MaskIds and alphabetPip2IconIds.
     */
    public static final Integer[] alphabetPip2Ids = {R.drawable.a_pip_2,
            R.drawable.b_pip_2, R.drawable.c_pip_2, R.drawable.d_pip_2};


    /**
     * Masks for letters a to d of the second alphabet style; index k belongs to
     * alphabetPip2Ids[k].
     */
    public static final Integer[] alphabetPip2MaskIds = {R.drawable.a_pip_2mask,
            R.drawable.b_pip_2mask, R.drawable.c_pip_2mask, R.drawable.d_pip_2mask};

    /**
     * Icons for letters a to d of the second alphabet style; letters e to z are in pipIcon2Ids at
     * position minus four, so z, at position 25, is pipIcon2Ids[21].
     */
    public static final Integer[] alphabetPip2IconIds = {R.drawable.a_pip_2icon,
            R.drawable.b_pip_2icon, R.drawable.c_pip_2icon, R.drawable.d_pip_2icon};


    /**
     * Frame drawables for the four bundled book pip items, paired by position with bookPipMaskIds
     * and bookPipIconIds. Hosted book items 5 to 20 continue in bookPipUrls.
     */
    public static final int[] bookPipIds = {
            R.drawable.book_1, R.drawable.book_2, R.drawable.book_3,
            R.drawable.book_4};

    /**
     * Mask drawables for book items 1 to 4; index k is the mask for bookPipIds[k]. Whitespace
     * around the dot in a qualified name is legal Java, so the last entry resolves to the same
     * kind of drawable id as the others.
     */
    public static final int[] bookPipMaskIds = {
            R.drawable.book_1mask,R.drawable.book_2mask,R.drawable.book_3mask,
            R. drawable.book_4mask};

    /**
     * Boxed icon ids for book items 1 to 4, parallel to bookPipIds. Adding the sixteen hosted
     * icons gives twenty, the length of bookPipFrameNames.
     */
    public static final Integer[] bookPipIconIds = {
            R.drawable.book_1icon, R.drawable.book_2icon, R.drawable.book_3icon,
            R.drawable.book_4icon};

    /**
     * Hosted PNG frames for mobile pip items 5 to 20, sixteen entries, so index k holds item k+5:
     * index 0 is item 5 and index 15 is item 20. Index k matches mobilePipMaskUrls[k] and
     * mobilePipIconUrls[k]. The values are plain strings; nothing here fetches them, checks them
     * or caches the images.
     */
    public final static String[] mobilePipUrls={
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_5.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_6.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_7.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_8.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_9.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_10.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_11.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_12.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_13.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_14.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_15.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_16.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_17.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_18.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_19.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_20.png"};

    /**
     * Hosted mask images for mobile pip items 5 to 20, in the same order as mobilePipUrls, so
     * index 3 is the mask for item 8 in both.
     */
    public final static  String[] mobilePipMaskUrls={
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_20mask.png"};

    /**
     * Hosted icons for mobile pip items 5 to 20, parallel with mobilePipUrls. Sixteen hosted icons
     * after the four in mobilePipIconIds give twenty, the length of mobilePipFrameNames.
     */
    public final static  String[] mobilePipIconUrls={
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_5icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_6icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_7icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_8icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_9icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_10icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_11icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_12icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_13icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_14icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_15icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_16icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_17icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_18icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_19icon.png",
            "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_20icon.png"};

    /**
     * Hosted frames for love pip items 5 to 20, sixteen entries with index k holding item k+5.
     * They continue the numbering after the four bundled entries in lovePipIds, and share their
     * index with lovePipMaskUrls and lovePipIconUrls.
     */
    public final static String[] lovePipUrls={
            "https://storage.googleapis.com/photog/pip/love/love_pip_5.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_6.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_7.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_8.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_9.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_10.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_11.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_12.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_13.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_14.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_15.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_16.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_17.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_18.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_19.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_20.png"};

    /**
     * Hosted mask images for love items 5 to 20, in the same order as lovePipUrls; for example
     * index 10 is the mask for item 15.
     */
    public final static String[] lovePipMaskUrls={
            "https://storage.googleapis.com/photog/pip/love/love_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_20mask.png"};

    /**
     * Hosted icons for love items 5 to 20, index k belonging to lovePipUrls[k].
     */
    public final static String[] lovePipIconUrls={
            "https://storage.googleapis.com/photog/pip/love/love_pip_5icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_6icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_7icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_8icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_9icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_10icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_11icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_12icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_13icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_14icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_15icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_16icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_17icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_18icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_19icon.png",
            "https://storage.googleapis.com/photog/pip/love/love_pip_20icon.png"};

    /**
     * Hosted frames for flower pip items 5 to 20, index k holding item k+5, parallel with
     * flowerPipMaskUrls and flowerPipIconUrls. Items 1 to 4 are the bundled drawables in
     * flowerPipIds.
     */
    public static final String[] flowerPipUrls={
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_5.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_6.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_7.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_8.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_9.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_10.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_11.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_12.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_13.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_14.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_15.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_16.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_17.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_18.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_19.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_20.png"};

    /**
     * Hosted mask images for flower items 5 to 20, ordered like flowerPipUrls.
     */
    public static final String[] flowerPipMaskUrls={
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_20mask.png"};

    /**
     * Hosted icons for flower items 5 to 20; index 15 is item 20, the last of the twenty names in
     * flowerPipFrameNames.
     */
    public static final String[] flowerPipIconUrls={
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_5icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_6icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_7icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_8icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_9icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_10icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_11icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_12icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_13icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_14icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_15icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_16icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_17icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_18icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_19icon.png",
            "https://storage.googleapis.com/photog/pip/flower/flower_pip_20icon.png"};

    /**
     * Hosted frames for bottle pip items 5 to 20, sixteen entries, index k holding item k+5,
     * paired with bottlePipMaskUrls and bottlePipIconUrls by position.
     */
    public static final String[] bottlePipUrls={
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_5.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_6.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_7.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_8.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_9.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_10.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_11.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_12.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_13.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_14.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_15.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_16.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_17.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_18.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_19.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_20.png"};

    /**
     * Hosted mask images for bottle items 5 to 20, in the same order as bottlePipUrls.
     */
    public static final String[] bottlePipMaskUrls={
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_20mask.png"};

    /**
     * Hosted icons for bottle items 5 to 20, parallel with bottlePipUrls and following the four
     * bundled icons in bottlePipIconIds.
     */
    public static final String[] bottlePipIconUrls={
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_5icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_6icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_7icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_8icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_9icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_10icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_11icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_12icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_13icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_14icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_15icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_16icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_17icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_18icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_19icon.png",
            "https://storage.googleapis.com/photog/pip/bottle/bottle_pip_20icon.png"};


    /**
     * Hosted frames for three-d pip items 5 to 20, index k holding item k+5, paired by position
     * with threeDPipMaskUrls and threeDPipIconUrls.
     */
    public static final String[] threeDPipUrls={
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_5.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_6.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_7.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_8.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_9.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_10.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_11.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_12.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_13.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_14.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_15.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_16.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_17.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_18.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_19.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_20.png"};

    /**
     * Hosted mask images for three-d items 5 to 20, in the same order as threeDPipUrls.
     */
    public static final String[] threeDPipMaskUrls={
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_20mask.png"};

    /**
     * Hosted icons for three-d items 5 to 20. These point at JPEG files while the frame and mask
     * entries of this category point at PNG files, so any code that picks a decoder or a cache
     * file name from the URL sees a different extension here.
     */
    public static final String[] threeDPipIconUrls={
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_5icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_6icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_7icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_8icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_9icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_10icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_11icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_12icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_13icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_14icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_15icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_16icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_17icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_18icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_19icon.jpg",
            "https://storage.googleapis.com/photog/pip/3d/3d_pip_20icon.jpg"};

    /**
     * Hosted frames for letters e to z of the first alphabet style, 22 entries in letter order,
     * parallel with alphabetPip1MaskUrls and pipIcon1Ids. A letter at alphabet position p (a is 0)
     * sits at index p - 4, so e is index 0 and z is index 21; letters a to d are bundled in
     * alphabetPip1Ids.
     */
    public static final String[] alphabetPip1Urls={
            "https://storage.googleapis.com/photog/pip/alphabet/1/e_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/f_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/g_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/h_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/i_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/j_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/k_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/l_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/m_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/n_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/o_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/p_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/q_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/r_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/s_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/t_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/u_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/v_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/w_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/x_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/y_pip_1.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/z_pip_1.png"};

    /**
     * Hosted masks for letters e to z of the first alphabet style, ordered like alphabetPip1Urls.
     * There is no hosted icon array for this style, because its e to z icons are the bundled
     * drawables in pipIcon1Ids.
     */
    public static final String[] alphabetPip1MaskUrls={
            "https://storage.googleapis.com/photog/pip/alphabet/1/e_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/f_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/g_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/h_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/i_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/j_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/k_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/l_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/m_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/n_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/o_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/p_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/q_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/r_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/s_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/t_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/u_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/v_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/w_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/x_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/y_pip_1mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/1/z_pip_1mask.png"};

    /**
     * Hosted frames for letters e to z of the second alphabet style, 22 entries with letter
     * position minus four as the index, parallel with alphabetPip2MaskUrls and pipIcon2Ids.
     */
    public static final String[] alphabetPip2Urls={
            "https://storage.googleapis.com/photog/pip/alphabet/2/e_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/f_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/g_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/h_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/i_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/j_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/k_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/l_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/m_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/n_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/o_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/p_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/q_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/r_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/s_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/t_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/u_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/v_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/w_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/x_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/y_pip_2.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/z_pip_2.png"};

    /**
     * Hosted masks for letters e to z of the second alphabet style, in the same order as
     * alphabetPip2Urls; its icons come from the bundled pipIcon2Ids.
     */
    public static final String[] alphabetPip2MaskUrls={
            "https://storage.googleapis.com/photog/pip/alphabet/2/e_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/f_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/g_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/h_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/i_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/j_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/k_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/l_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/m_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/n_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/o_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/p_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/q_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/r_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/s_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/t_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/u_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/v_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/w_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/x_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/y_pip_2mask.png",
            "https://storage.googleapis.com/photog/pip/alphabet/2/z_pip_2mask.png"};

    /**
     * Hosted frames for book pip items 5 to 20, index k holding item k+5. The trailing comma adds
     * no element, so the length is sixteen, matching bookPipMaskUrls and bookPipIconUrls.
     */
    public static final String[] bookPipUrls={
            "https://storage.googleapis.com/photog/pip/book/book_pip_5.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_6.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_7.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_8.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_9.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_10.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_11.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_12.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_13.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_14.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_15.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_16.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_17.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_18.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_19.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_20.png",};

    /**
     * Hosted mask images for book items 5 to 20, ordered like bookPipUrls; the trailing comma
     * leaves the length at sixteen.
     */
    public static final String[] bookPipMaskUrls={
            "https://storage.googleapis.com/photog/pip/book/book_pip_5mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_6mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_7mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_8mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_9mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_10mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_11mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_12mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_13mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_14mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_15mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_16mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_17mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_18mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_19mask.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_20mask.png",};

    /**
     * Hosted icons for book items 5 to 20, parallel with bookPipUrls; sixteen entries after the
     * four in bookPipIconIds give the twenty of bookPipFrameNames.
     */
    public static final String[] bookPipIconUrls={
            "https://storage.googleapis.com/photog/pip/book/book_pip_5icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_6icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_7icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_8icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_9icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_10icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_11icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_12icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_13icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_14icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_15icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_16icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_17icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_18icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_19icon.png",
            "https://storage.googleapis.com/photog/pip/book/book_pip_20icon.png",};


    /**
     * Process-wide mutable list that starts empty. Every caller shares this one instance, and the
     * list is never cleared here, so entries added anywhere stay until some code removes them or
     * the class is unloaded. ArrayList is unsynchronized, so adding or removing from more than one
     * thread needs outside locking. Duplicate colours are kept, because nothing here checks for them.
     */
    public static ArrayList<Integer> characterColors=new ArrayList<>();

    /**
     * Display labels for 24 love frames, index k holding frame k+1. Several labels from frame 12
     * onward end with a space, so an exact string comparison against them has to include that
     * space.
     */
    public static String[] loveFrameNames ={"love Frame1","love Frame2","love Frame3","love Frame4", "love Frame5",
            "love Frame6","love Frame7","love Frame8","love Frame9","love Frame10","love Frame11","love Frame12 ","love Frame13","love Frame14 ",
            "love Frame15 ","love Frame16 ","love Frame17 ","love Frame18 ","love Frame19 ","love Frame20 ","love Frame21 ","love Frame22 ","love Frame23 ","love Frame24 "};

    /**
     * Display labels for 19 three-d frames, index k holding frame k+1; some later entries carry a
     * trailing space.
     */
    public static String[] threeDFrameNames = {"three d frame1","three d frame2","three d frame3","three d frame4", "three d frame5",
            "three d frame6","three d frame7","three d frame8","three d frame9","three d frame10","three d frame11","three d frame12 ","three d frame13",
            "three d frame14 ","three d frame15 ","three d frame16 ","three d frame17 ","three d frame18 ","three d frame19 "};

    /**
     * Display labels for 24 aquarium frames, index 0 for frame 1 up to index 23 for frame 24.
     */
    public static String[] aquariumFrameNames = {"aquarium Frame1","aquarium Frame2","aquarium Frame3","aquarium Frame4", "aquarium Frame5",
            "aquarium Frame6","aquarium Frame7","aquarium Frame8","aquarium Frame9","aquarium Frame10","aquarium Frame11","aquarium Frame12 ","aquarium Frame13",
            "aquarium Frame14 ","aquarium Frame15 ","aquarium Frame16 ","aquarium Frame17 ","aquarium Frame18 ","aquarium Frame19 "
            ,"aquarium Frame20 ","aquarium Frame21 ","aquarium Frame22 ","aquarium Frame23 ","aquarium Frame24 "};

    /**
     * Display labels for 24 birthday frames, index k holding frame k+1.
     */
    public static String[] birthdayFrameNames = {"birthday Frame1","birthday Frame2","birthday Frame3","birthday Frame4", "birthday Frame5",
            "birthday Frame6","birthday Frame7","birthday Frame8","birthday Frame9","birthday Frame10","birthday Frame11","birthday Frame12 ","birthday Frame13",
            "birthday Frame14 ","birthday Frame15 ","birthday Frame16 ","birthday Frame17 ","birthday Frame18 ","birthday Frame19 "
            ,"birthday Frame20 ","birthday Frame21 ","birthday Frame22 ","birthday Frame23 ","birthday Frame24 "};

    /**
     * Display labels for 18 beach frames, index k holding frame k+1.
     */
    public static String[] beachFrameNames = {"beach Frame1","beach Frame2","beach Frame3","beach Frame4", "beach Frame5",
            "beach Frame6","beach Frame7","beach Frame8","beach Frame9","beach Frame10","beach Frame11","beach Frame12 ","beach Frame13",
            "beach Frame14 ","beach Frame15 ","beach Frame16 ","beach Frame17 ","beach Frame18 "};

    /**
     * Display labels for 20 Christmas frames, index k holding frame k+1.
     */
    public static String[] christmasFrameNames = {"Christmas Frame1","Christmas Frame2","Christmas Frame3","Christmas Frame4", "Christmas Frame5",
            "Christmas Frame6","Christmas Frame7","Christmas Frame8","Christmas Frame9","Christmas Frame10","Christmas Frame11","Christmas Frame12 ","Christmas Frame13",
            "Christmas Frame14 ","Christmas Frame15 ","Christmas Frame16 ","Christmas Frame17 ","Christmas Frame18 ","Christmas Frame19 "
            ,"Christmas Frame20 "};

    /**
     * Display labels for 10 creative frames, with no trailing spaces in this array.
     */
    public static String[] creativeFrameNames = {"Creative Frame1","Creative Frame2","Creative Frame3","Creative Frame4", "Creative Frame5",
            "Creative Frame6","Creative Frame7","Creative Frame8","Creative Frame9","Creative Frame10"};

    /**
     * Display labels for 24 flower frames. Spacing is not uniform: most entries have two spaces
     * after the category word and frame 3 has one, so the text is not a reliable key and the index
     * is what tells entries apart.
     */
    public static String[] flowerFrameNames = {"Flower  Frame1","Flower  Frame2","Flower Frame3","Flower  Frame4", "Flower  Frame5",
            "Flower  Frame6","Flower  Frame7","Flower  Frame8","Flower  Frame9","Flower  Frame10","Flower  Frame11","Flower  Frame12 ","Flower  Frame13",
            "Flower  Frame14 ","Flower  Frame15 ","Flower  Frame16 ","Flower  Frame17 ","Flower  Frame18 ","Flower  Frame19 ","Flower  Frame20 ","Flower  Frame21 ","Flower  Frame22 ","Flower  Frame23 ","Flower  Frame24 "};

    /**
     * Display labels for 19 funny frames, index k holding frame k+1.
     */
    public static String[] funnyFrameNames = {"Funny Frame1","Funny Frame2","Funny Frame3","Funny Frame4", "Funny Frame5",
            "Funny Frame6","Funny Frame7","Funny Frame8","Funny Frame9","Funny Frame10","Funny Frame11","Funny Frame12 ","Funny Frame13",
            "Funny Frame14 ","Funny Frame15 ","Funny Frame16 ","Funny Frame17 ","Funny Frame18 ","Funny Frame19 "};

    /**
     * Display labels for 20 nature frames, index k holding frame k+1.
     */
    public static String[] natureFrameNames = {"Nature Frame1","Nature Frame2","Nature Frame3","Nature Frame4", "Nature Frame5","Nature Frame6","Nature Frame7","Nature Frame8","Nature Frame9",
            "Nature Frame10","Nature Frame11","Nature Frame12 ","Nature Frame13","Nature Frame14 ","Nature Frame15 ","Nature Frame16 ","Nature Frame17 ","Nature Frame18 ","Nature Frame19 "
            ,"Nature Frame20 "};

    /**
     * Display labels for 13 romantic frames, index k holding frame k+1.
     */
    public static String[] romanticFrameNames = {"Romantic Frame1","Romantic Frame2","Romantic Frame3","Romantic Frame4", "Romantic Frame5","Romantic Frame6","Romantic Frame7","Romantic Frame8",
            "Romantic Frame9","Romantic Frame10","Romantic Frame11","Romantic Frame12 ","Romantic Frame13"};

    /**
     * Display labels for 20 wall frames, index k holding frame k+1.
     */
    public static String[] wallFrameNames = {"Wall Frame1","Wall Frame2","Wall Frame3","Wall Frame4", "Wall Frame5","Wall Frame6","Wall Frame7","Wall Frame8","Wall Frame9",
            "Wall Frame10","Wall Frame11","Wall Frame12 ","Wall Frame13","Wall Frame14 ","Wall Frame15 ","Wall Frame16 ","Wall Frame17 ","Wall Frame18 ","Wall Frame19 ","Wall Frame20 "};

    /**
     * Display labels for 24 waterfall frames, index k holding frame k+1.
     */
    public static String[] waterfallFrameNames = {"Waterfall Frame1","Waterfall Frame2","Waterfall Frame3","Waterfall Frame4", "Waterfall Frame5","Waterfall Frame6","Waterfall Frame7",
            "Waterfall Frame8","Waterfall Frame9","Waterfall Frame10","Waterfall Frame11","Waterfall Frame12 ","Waterfall Frame13",
            "Waterfall Frame14 ","Waterfall Frame15 ","Waterfall Frame16 ","Waterfall Frame17 ","Waterfall Frame18 ","Waterfall Frame19 "
            ,"Waterfall Frame20 ","Waterfall Frame21 ","Waterfall Frame22 ","Waterfall Frame23 ","Waterfall Frame24 "};

    /**
     * Display labels for 24 wedding frames, index k holding frame k+1.
     */
    public static String[] weddingFrameNames = {"Wedding Frame1","Wedding Frame2","Wedding Frame3","Wedding Frame4", "Wedding Frame5","Wedding Frame6","Wedding Frame7",
            "Wedding Frame8","Wedding Frame9","Wedding Frame10","Wedding Frame11","Wedding Frame12 ","Wedding Frame13",
            "Wedding Frame14 ","Wedding Frame15 ","Wedding Frame16 ","Wedding Frame17 ","Wedding Frame18 ","Wedding Frame19 ","Wedding Frame20 ",
            "Wedding Frame21 ","Wedding Frame22 ","Wedding Frame23 ","Wedding Frame24 "};

    /**
     * Twenty love pip labels, one per item of the category: indexes 0 to 3 describe the bundled
     * items in lovePipIds, and index k from 4 to 19 describes the hosted item at lovePipUrls[k -
     * 4], for example index 9 with lovePipUrls[5], item 10.
     */
    public static String [] lovePipFrameNames={"love pip Frame1","love pip Frame2","love pip Frame3","love pip Frame4","love pip Frame5",
            "love pip Frame6","love pip Frame7","love pip Frame8","love pip Frame9","love pip Frame10","love pip Frame11","love pip Frame12 ","love pip Frame13","love pip Frame14 ","love pip Frame15 ",
            "love pip Frame16 ","love pip Frame17 ","love pip Frame18 ","love pip Frame19 ","love pip Frame20 "};

    /**
     * Twenty mobile pip labels; indexes 0 to 3 line up with the bundled mobilePipIds and index k
     * from 4 up lines up with mobilePipUrls[k - 4].
     */
    public static String [] mobilePipFrameNames= {"mobile pip frame1","mobile pip frame2","mobile pip frame3","mobile pip frame4","mobile pip frame5",
            "mobile pip frame6","mobile pip frame7","mobile pip frame8","mobile pip frame9","mobile pip frame10", "mobile pip frame11","mobile pip frame12 ","mobile pip frame13",
            "mobile pip frame14 ","mobile pip frame15 ","mobile pip frame16 ","mobile pip frame17 ","mobile pip frame18 ","mobile pip frame19 ","mobile pip20 "};

    /**
     * Twenty flower pip labels covering the four bundled items in flowerPipIds and the sixteen
     * hosted items in flowerPipUrls, in item order.
     */
    public static String [] flowerPipFrameNames= {"flower pip frame1","flower pip frame2","flower pip frame3","flower pip frame4","flower pip frame5",
            "flower pip frame6","flower pip frame7","flower pip frame8","flower pip frame9","flower pip frame10","flower pip frame11","flower pip frame12 ","flower pip frame13"
            ,"flower pip frame14 ","flower pip frame15 ","flower pip frame16 ","flower pip frame17 ","flower pip frame18 ","flower pip frame19 ","flower pip frame20 "};

    /**
     * Twenty bottle pip labels, bundled items first at indexes 0 to 3, then hosted items 5 to 20
     * at indexes 4 to 19.
     */
    public static String [] bottlePipFrameNames={"bottle pip frame1","bottle pip frame2","bottle pip frame3","bottle pip frame4","bottle pip frame5",
            "bottle pip frame6","bottle pip frame7","bottle pip frame8","bottle pip frame9","bottle pip frame10","bottle pip frame11","bottle pip frame12 ",
            "bottle pip frame13","bottle pip frame14 ","bottle pip frame15 ","bottle pip frame16 ","bottle pip frame17 ","bottle pip frame18 ","bottle pip frame19 ","bottle pip frame20 "};

    /**
     * Twenty three-d pip labels in item order; label index minus four gives the position in the
     * three-d URL arrays for items 5 and up.
     */
    public static  String [] threeDPipFrameNames={"three d pip frame1","three d pip frame2","three d pip frame3","three d pip frame4","three d pip frame5",
            "three d pip frame6","three d pip frame7","three d pip frame8","three d pip frame9","three d pip frame10","three d pip frame11","three d pip frame12 ",
            "three d pip frame13","three d pip frame14 ","three d pip frame15 ","three d pip frame16 ","three d pip frame17 ","three d pip frame18 ","three d pip frame19 ","three d pip frame20 "};

    /**
     * Twenty book pip labels; index 4 is book item 5, which is bookPipUrls[0].
     */
    public static String [] bookPipFrameNames= {"book pip frame1","book pip frame2","book pip frame3","book pip frame4","book pip frame5",
            "book pip frame6","book pip frame7","book pip frame8","book pip frame9","book pip frame10","book pip frame11","book pip frame12 ","book pip frame13",
            "book pip frame14 ","book pip frame15 ","book pip frame16 ","book pip frame17 ","book pip frame18 ","book pip frame19 ","book pip frame20 "};

    /**
     * Twenty-six labels for the first alphabet style, a to z in order. Indexes 0 to 3 match the
     * bundled alphabetPip1Ids, and index p from 4 up matches alphabetPip1Urls[p - 4], so label 25,
     * z, pairs with URL index 21.
     */
    public static String [] alphabetPipFrame1Names={"a Alphabet pip frame1","b Alphabet pip frame1","c Alphabet pip frame1","d Alphabet pip frame1","e Alphabet pip frame1",
            "f Alphabet pip frame1","g Alphabet pip frame1","h Alphabet pip frame1","i Alphabet pip frame1","j Alphabet pip frame1","k Alphabet pip frame1","l Alphabet pip frame1",
            "m Alphabet pip frame1","n Alphabet pip frame1 ","o Alphabet pip frame1 ","p Alphabet pip frame1 ","q Alphabet pip frame1 ","r Alphabet pip frame1","s Alphabet pip frame1","t Alphabet pip frame1 ","u Alphabet pip frame1",
            "v Alphabet pip frame1","w Alphabet pip frame1","x Alphabet pip frame1","y Alphabet pip frame1","z Alphabet pip frame1"};


    /**
     * Twenty-six labels for the second alphabet style, a to z; the split is the same as the first
     * style, with a to d in alphabetPip2Ids and e to z in alphabetPip2Urls at index minus four.
     */
    public static String [] alphabetPipFrame2Names={"a Alphabet pip frame2","b Alphabet pip frame2","c Alphabet pip frame2","d Alphabet pip frame2","e Alphabet pip frame2",
            "f Alphabet pip frame2","g Alphabet pip frame2","h Alphabet pip frame2","i Alphabet pip frame2","j Alphabet pip frame2","k Alphabet pip frame2","l Alphabet pip frame2",
            "m Alphabet pip frame2","n Alphabet pip frame2 ","o Alphabet pip frame2 ","p Alphabet pip frame2 ","q Alphabet pip frame2 ","r Alphabet pip frame2","s Alphabet pip frame2","t Alphabet pip frame2 ","u Alphabet pip frame2",
            "v Alphabet pip frame2","w Alphabet pip frame2","x Alphabet pip frame2","y Alphabet pip frame2","z Alphabet pip frame2"};


    /**
     * Twenty-one background labels. Index 0 is the colour picker choice and index n from 1 to 20
     * is background image n, so the image number equals the index.
     */
    public static String[] backgroundNames={"color picker","background image1","background image2","background image3","background image4","background image5","background image6","background image7",
            "background image8","background image9","background image10","background image11","background image12","background image13 ","background image14 ","background image15 ","background image16 ","background image17",
            "background image18","background image19 ","background image20"};

    /**
     * Twenty-one border labels, where index 0 is the no-border choice and index n is border n.
     */
    public static String[] borderNames={"no border","border1","border2","border3","border4","border5","border6","border7",
            "border8","border9","border10","border11","border12","border13 ","border14 ","border15 ","border16 ","border17","border18","border19 ","border20"};

    /**
     * Twenty-one mirror effect labels with no empty choice, so index k holds effect k+1. The first
     * fifteen entries have the same text as shortMirrorEffectNames.
     */
    public static String []mirrorEffectNames={"mirror effect1","mirror effect2","mirror effect3","mirror effect4","mirror effect5","mirror effect6","mirror effect7","mirror effect8","mirror effect9",
    "mirror effect10","mirror effect11","mirror effect12","mirror effect13 ","mirror effect14 ","mirror effect15 ","mirror effect16 ","mirror effect17","mirror effect18","mirror effect19 ","mirror effect20","mirror effect21"};

    /**
     * Twenty name art background labels, index k holding image k+1.
     */
    public static String[] nameArtBackgroundNames={"name art background image1","name art background image2","name art background image3","name art background image4","name art background image5","name art background image6","name art background image7",
            "name art background image8","name art background image9","name art background image10","name art background image11","name art background image12","name art background image13 ",
            "name art background image14 ","name art background image15 ","name art background image16 ","name art background image17","name art background image18","name art background image19 ","name art background image20"};

    /**
     * Twenty colour labels. Text is not unique, with the pure blue label appearing three times and
     * the pure green and pure violet labels twice each, and some entries start with a space, so
     * only the index identifies a colour.
     */
    public static String[] colorNames={"White Color","Dark grayish red color"," Black color","Dark red color","Strong red color","Pure red color","Pure pink color","Pure  magenta color"," Pure violet color",
            " Pure  violet color","Pure  blue color","Pure  blue color","Pure  blue color ","Pure  cyan color ","Dark lime green color ","Very dark lime green color ","Pure  green color","Pure  green color","Pure yellow color","Pure  orange color"};

    /**
     * Six dot style labels, one per index from 0 to 5.
     */
    public static String [] dotsNames={"ballon dots","love dots","color full ring dots","grreen crack dots","leaf dots","flower dots"};

    /**
     * Twenty name art border labels, index k holding border k+1.
     */
    public static String [] nameArtBorderNames={"nameart border1","nameart border2","nameart border3","nameart border4","nameart border5","nameart border6","nameart border7","nameart border8","nameart border9",
    "nameart border10","nameart border11","nameart border12","nameart border13 ","nameart border14 ","nameart border15 ","nameart border16 ","nameart border17","nameart border18",
            "nameart border19 ","nameart border20"};

    /**
     * Ten crop labels, with index 0 the no-crop choice and indexes 1 to 9 ratio labels. They are
     * text only; nothing here turns them into numbers.
     */
    public static String[] cropRatioNames={"no crop","2:3 ratio","3:4 ratio","3:5 ratio","4:4 ratio","4:5 ratio","4:6 ratio","5:4 ratio","5:3 ratio","5:2 ratio"};

    /**
     * Thirty colour effect labels, index k holding effect k+1 for k from 0 to 29.
     */
    public static String[] colorEffectNames={"color effect1","color effect2","color effect3","color effect4","color effect5","color effect6","color effect7","color effect8","color effect9",
            "color effect10","color effect11","color effect12","color effect13 ","color effect14 ","color effect15 ","color effect16 ","color effect17","color effect18",
            "color effect19 ","color effect20","color effect21","color effect22","color effect23 ","color effect24 ","color effect25 ","color effect26 ","color effect27","color effect28","color effect29 ","color effect30"};

    /**
     * Twenty photo editor border labels, index k holding border k+1.
     */
    public static String[] photoEditorBorderNames={"photo editor border1","photo editor border2","photo editor border3","photo editor border4","photo editor border5","photo editor border6","photo editor border7",
            "photo editor border8","photo editor border9","photo editor border10","photo editor border11","photo editor border12","photo editor border13 ","photo editor border14 ","photo editor border15 ","photo editor border16 ","photo editor border17","photo editor border18",
            "photo editor border19 ","photo editor border20"};

    /**
     * Fifteen mirror effect labels, identical in text and order to the first fifteen of
     * mirrorEffectNames, so an index below 15 gives the same label in either array.
     */
    public static  String [] shortMirrorEffectNames={"mirror effect1","mirror effect2","mirror effect3","mirror effect4","mirror effect5","mirror effect6","mirror effect7","mirror effect8","mirror effect9",
            "mirror effect10","mirror effect11","mirror effect12","mirror effect13 ","mirror effect14 ","mirror effect15 "};

    /**
     * Twenty-one mirror shape labels, index 0 for no shape and index n for shape n.
     */
    public static String[] mirrorShapeNames={"no shape","mirror shape1","mirror shape2","mirror shape3","mirror shape4","mirror shape5","mirror shape6","mirror shape7","mirror shape8",
            "mirror shape9","mirror shape10","mirror shape11","mirror shape12","mirror shape13 ","mirror shape14 ","mirror shape15 ","mirror shape16 ","mirror shape17","mirror shape18","mirror shape19 ","mirror shape20"};

    /**
     * Twenty-one mirror frame labels, index 0 for no frame and index n for frame n.
     */
    public static String[] mirrorFrameNames={"no frame","mirror frame1","mirror frame2","mirror frame3","mirror frame4","mirror frame5","mirror frame6","mirror frame7","mirror frame8","mirror frame9",
    "mirror frame10","mirror frame11","mirror frame12","mirror frame13 ","mirror frame14 ","mirror frame15 ","mirror frame16 ","mirror frame17","mirror frame18","mirror frame19 ","mirror frame20"};

    /**
     * Twenty-one mirror overlay labels, index 0 for no overlay and index n for overlay n.
     */
    public static String[] mirrorOverlayNames={"no overlay","mirror overlay1","mirror overlay2","mirror overlay3","mirror overlay4","mirror overlay5","mirror overlay6","mirror overlay7","mirror overlay8",
            "mirror overlay9","mirror overlay10","mirror overlay11","mirror overlay12","mirror overlay13 ","mirror overlay14 ","mirror overlay15 ","mirror overlay16 ","mirror overlay17","mirror overlay18","mirror overlay19 ","mirror overlay20"};

    /**
     * Twenty-one photo collage background labels, index 0 for no background and index n for
     * background n.
     */
    public static String [] photoCollageBackgroundNames={"no background","photo collage background1","photo collage background2","photo collage background3","photo collage background4",
            "photo collage background5","photo collage background6","photo collage background7","photo collage background8","photo collage background9",
            "photo collage background10","photo collage background11","photo collage background12","photo collage background13 ",
            "photo collage background14 ","photo collage background15 ","photo collage background16 ","photo collage background17","photo collage background18","photo collage background19 ","photo collage background20"};

    /**
     * Twelve photo collage frame labels with no empty choice, so index k holds frame k+1.
     */
    public static String [] photoCollageFrameNames= {"photo collage frame1","photo collage frame2","photo collage frame3","photo collage frame4","photo collage frame5",
            "photo collage frame6","photo collage frame7","photo collage frame8","photo collage frame9","photo collage frame10","photo collage frame11","photo collage frame12"};

    /**
     * Twenty-one photo collage overlay labels, index 0 for no overlay and index n for overlay n.
     */
    public static String [] photoCollageOverlayNames={"no overlay","photo collage overlay1","photo collage overlay2","photo collage overlay3","photo collage overlay4","photo collage overlay5","photo collage overlay6",
            "photo collage overlay7","photo collage overlay8","photo collage overlay9","photo collage overlay10","photo collage overlay11","photo collage overlay12","photo collage overlay13 ",
    "photo collage overlay14 ","photo collage overlay15 ","photo collage overlay16 ","photo collage overlay17","photo collage overlay18","photo collage overlay19 ","photo collage overlay20"};

    /**
     * Twenty-one background changer labels: index 0 is the gallery choice and index n from 1 to 20
     * is background n.
     */
    public static String [] galleryBackgroundNames={"gallery background","bg changer background1","bg changer background2","bg changer background3","bg changer background4","bg changer background5","bg changer background6","bg changer background7","bg changer background8","bg changer background9",
    "bg changer background10","bg changer background11","bg changer background12","bg changer background13 ","bg changer background14 ","bg changer background15 ","bg changer background16 ","bg changer background17","bg changer background18","bg changer background19 ","bg changer background20"};




    /**
     * Eighteen general sticker labels, indexed 0 to 17; a few end with a space, which an exact
     * comparison must include.
     */
    public static String [] generalStickerNames={"red love sticker","rabit sticker","love symbols sticker","chocolate with jug","balloon sticker","cup with saucer sticker","sunrise sticker","wooden board sticker",
            "flower bouquet sticker","flower sticker","cake with candle sticker","done sticker","bird with message sticker","love ballon sticker ","lips  sticker ","parachute sticker ",
            "gitaar sticker ","ball sticker"};

    /**
     * Twelve monster sticker labels, indexed 0 to 11.
     */
    public static String [] monsterStickerNames={"blue monster sticker","purple monster sticker","single eye monster sticker","red monster sticker","three eyes monster sticker",
    "four eyes monster sticker","scaring monster sticker","pink teeth monster sticker","dark pink two ears monster sticker","pink tongue monster sticker","green patch monster sticker ","huge hand monster sticker"};

    /**
     * Eighteen love sticker labels, indexed 0 to 17.
     */
    public static String[] loveStickerNames={"crazy love sticker","red love sticker","love with smile sticker","love symbol sticker","i love you sticker","love with eyes sticker",
    "love with message sticker","true love sticker","love me sticker","kiss me sticker","red love symbol sticker ","trust me love sticker","greatest love sticker","bird with love sticker",
    "love sticker","love you sticker","arrow love sticker","arrow love with symbols stickers"};

    /**
     * Six flat animal sticker labels, indexed 0 to 5.
     */
    public static String [] animal2dStickerNames= {"elephant 2d sticker","lion 2d sticker","rabbit 2d sticker","tortoise 2d sticker","wolf 2d sticker","squirrel 2d sticker"};

    /**
     * Twelve animal sticker labels; the snake label appears at both index 3 and index 9, so the
     * text alone does not pick out one entry.
     */
    public static String[] animalStickerNames={"aeroplane sticker","dinosaur with wall sticker","dog with window sticker","snake sticker","lion sticker","elephant sticker",
            "aligator sticker","dragon lizard sticker","bee at glass crack sticker","snake sticker","rain dear sticker","leopard sticker"};

    /**
     * Six bird sticker labels, indexed 0 to 5.
     */
    public static String[] birdStickerNames={"blue bird sticker","bird with orange cap sticker","green bird sticker","yellow bird sticker","cream bird sticker","red fly bird sticker"};

    /**
     * Eighteen birthday sticker labels; the plain happy birthday label appears twice, once with a
     * trailing space, so the two differ under exact comparison.
     */
    public static String [] birthdayStickerNames={"birthday cake with 5 candles sticker","birthday cake with 3 candles sticker","birthday cake with 1 candles sticker","red and yellow color cake sticker","red color cake sticker",
    "single candle sticker","happy birthday sticker","happy birthday with ribbon sticker","birthday with spectacle sticker","ballons birthday sticker","happy birthday sticker ","this is my birthday gift sticker","3 candles sticker",
    "2 candles sticker sticker","3 candles with birthday sticker","red candle sticker","3 ballons sticker","birthday gift stickers"};

    /**
     * Six Christmas sticker labels; the merry christmas label appears at index 3 and index 5.
     */
    public static String [] christmasStickerNames={"white santa tree christmas sticker","christmas bell sticker","santa claus Sticker","merry christmas sticker","santa tree sticker","merry christmas sticker"};

    /**
     * Six feather sticker labels, indexed 0 to 5.
     */
    public static String [] featherStickerNames={"colorfull feather christmas sticker","yellow colr feather sticker","green and yellow colr feather sticker","purple color feather sticker",
    "peacock feather sticker","black color feather sticker"};

    /**
     * Twelve flower sticker labels, indexed 0 to 11.
     */
    public static String[] flowerStickerNames={"red rose sticker","hibiscus flower sticker","red lilly flower sticker","tulip flower sticker","blue flower sticker","tropical flowers sticker",
    "sun flower sticker","red flower sticker","yellow tropical flower sticker","3 red  flowers sticker","rose flowers sticker ","red grass flower sticker"};

    /**
     * Twelve fruit sticker labels, indexed 0 to 11.
     */
    public static String[] fruitStickerNames={"apple fruit sticker","mango fruit sticker","banana fruit sticker","graphes fruit sticker","pomegranate fruit sticker","berries sticker","watermelon sticker","red berries sticker","papaya fruit sticker",
    "coconut fruit sticker","capsicum sticker ","gova sticker"};

    /**
     * Six hair sticker labels; the plain hair label is at both index 0 and index 2.
     */
    public static String [] hairStickerNames={"hair sticker","long hair cap sticker","hair sticker","beard sticker","mustache sticker","long mustache sticker"};

    /**
     * Six owl sticker labels, indexed 0 to 5.
     */
    public static String[] owlStickerNames={"owl with flower sticker","owl with bottle sticker","owl with black cap sticker","owl with file sticker","owl with gitar sticker","owl with laptop sticker"};

    /**
     * Six smiley sticker labels, indexed 0 to 5.
     */
    public static String[] smileyStickerNames={"smiley  sticker","sad  sticker","arrogant smiley symbol","blinking face smiley sticker","wow smiley sticker","selfie with smiley sticker"};

    /**
     * Six spectacle sticker labels; one begins with a space.
     */
    public static String[] spectacleStickerNames={"black spectacles  sticker","red spectacles  sticker","round spectacles  sticker","love spectacles  sticker"," stylish spectacles  sticker"
            ,"heroic spectacles  sticker"};

    /**
     * Twelve tattoo sticker labels; the cross label appears at index 7 and index 9.
     */
    public static String[] tattooStickerNames={"scorpion tattoo sticker","lion tattoo sticker","devil tattoo sticker","butterflies  tattoo sticker","red tiger  tattoo sticker","butterfly tattoo sticker","flower tattoo sticker",
    "jesus cross tattoo sticker","jesus  tattoo sticker","jesus cross tattoo sticker","music tattoo sticker ","star tattoo sticker"};

    /**
     * Twelve beard sticker labels, indexed 0 to 11.
     */
    public static String[] beardStickerNames={"Black Beard Sticker","Brown Thick Beard Sticker","Normal Beard Sticker","Brown Beard Sticker","Muslims Beard Sticker","Red Hair Beard Sticker","5 Pointed Beard Sticker"
            ,"3 Pointed Beard Sticker","Black Thick Beard Sticker","Brown Light Beard Sticker","Yellow Beard Sticker","Reddish Beard Sticker "};

    /**
     * Twelve cap sticker labels, indexed 0 to 11.
     */
    public static String[] capStickerNames={"Pouty Cap Sticker","3 Pointed Cap Sticker","Duck Cap Sticker","Brain Cap Sticker","Cake Cap Sticker","Penguin Cap Sticker","Joker Cap Sticker","Greenary Cap Sticker","Cone Cap Sticker",
    "Forest Cap Sticker","Ear Cap Sticker","Funny Cap Sticker "};

    /**
     * Twelve ear sticker labels, indexed 0 to 11.
     */
    public static String[] earStickerNames={"butterfly ears sticker","reddish ears sticker","love ear piercing  sticker","elf ear piercing sticker","ring ear piercing sticker","spiral ear piercing sticker",
    "triangle ear piercing sticker","rabbit ear  sticker","pig ear  sticker","corton ear  sticker","neted rabbit ear  sticker","cat ear  sticker"};

    /**
     * Twelve eye sticker labels, indexed 0 to 11.
     */
    public static String[] eyesStickerNames={"blue eyes sticker","red eyes sticker","crocodile eyes sticker","elephant eyes sticker","black eyes sticker","angry eyes sticker","chimpanzee eyes sticker",
            "white eyes sticker","bleeding eyes sticker","haunting eyes  sticker","reddish eyes  sticker","dragon eyes  sticker"};

    /**
     * Four face sticker labels, indexed 0 to 3, the shortest sticker array here.
     */
    public static String[] faceStickerNames={"fox face sticker","leopard face sticker","ghost joker face sticker","tiger face sticker"};

    /**
     * Twelve hairstyle sticker labels, indexed 0 to 11.
     */
    public static String[] hairStyleStickerNames={"curling bunch hair sticker","brown bunch hair sticker","short  hair sticker","curly hair sticker","blonde hair sticker","brown curly hair sticker",
    "african hair sticker","saints hair sticker","white curly hair for men sticker","white curly hair for women sticker","spiky hair  sticker","combed hair  sticker"};

    /**
     * Twelve bald head sticker labels, indexed 0 to 11.
     */
    public static String[] baldHeadStickerNames={"bald head sticker","light black hair bald head sticker","design on bald head sticker","red bald head sticker","white hair bald head sticker","black hair bald head sticker",
    "light white hair bald head sticker","pointed hair bald head sticker","hair patch bald head sticker","normal hair bald head sticker","full hair bald head sticker","side hair bald head sticker"};

    /**
     * Twelve horn sticker labels, indexed 0 to 11; one begins with a space.
     */
    public static String [] hornsStickerNames={"ox horns sticker","red horns sticker","buffalo horns sticker","red dragon horns sticker","black horns sticker","plastic horns sticker"," dragon horns sticker"
    ,"goat horns sticker","onida horns sticker","white horns sticker sticker","deer horns sticker","brown horns sticker"};

    /**
     * Eight mask sticker labels, indexed 0 to 7.
     */
    public static String[] maskStickerNames={"metal helmet mask sticker","rock mask sticker","metal solid mask sticker","black mask sticker","thief mask sticker","green full mask sticker"," heroic mask sticker",
    "devil mask sticker"};

    /**
     * Twelve mouth sticker labels, indexed 0 to 11.
     */
    public static String[] mouthStickerNames={"clipped teeth mouth sticker","bleeding  mouth sticker","stitched mouth sticker","old mouth sticker","zipped mouth sticker","wide open mouth sticker"," romantic  mouth sticker",
    "red chilli mouth sticker ","black mouth sticker","cigarette in mouth sticker","lips brockale mouth","toothless mouth sticker"};

    /**
     * Twelve mustache sticker labels, indexed 0 to 11.
     */
    public static String[] mustacheStickerNames={"brown mustache sticker","white mustache sticker","white pointed mustache sticker","white curly mustache sticker","black color mustache sticker",
    "thick black color mustache sticker","gray mustache sticker","brown thick mustache sticker","brown curly mustache sticker","white small mustache sticker","black curly mustache sticker",
    "light brown mustache sticker"};

    /**
     * Twelve nose sticker labels, indexed 0 to 11.
     */
    public static String[] noseStickerNames={"joker nose sticker","zems nose sticker","lollipop nose sticker","chocolate nose sticker","piercing nose sticker","rabbit nose sticker","red monkey nose sticker",
    "monkey nose sticker","pointed nose sticker","pig nose sticker","chimpanzee nose sticker","lion nose sticker"};

    /**
     * Twelve scratch sticker labels, indexed 0 to 11.
     */
    public static String[] scratchesStickerNames={"single blood scratches sticker","double blood scratches sticker","dark bleeding scratches sticker","bleeding scratches sticker","four scratches sticker",
    "three scratches sticker","wund scratches sticker","hand cutting scratches sticker","bullet scratches sticker","neck cutting scratches sticker","pimples scratches sticker","two hole scratches sticker"};

    /**
     * Twelve eyewear sticker labels, indexed 0 to 11, the last array in the catalog.
     */
    public static String[] eyewearStickerNames={"pink cat spectacles sticker","green funny spectacles sticker","thug life spectacles sticker","pink rabbit spectacles sticker","black cat spectacles sticker"
    ,"eye spectacles sticker","spiderman spectacles sticker","spiral spectacles sticker","zooming spectacles sticker","red spiral spectacles sticker","black women spectacles sticker",
    "dolphins spectacles sticker"};





}
