package state;

/**
 * One flag per photo slot of the collage screen. PhotoCollageMainActivity sets slot n after it has
 * applied a colour effect to photo n (the result is in FrameAssets.photo1EffectBitmap to
 * photo5EffectBitmap). A slot fragment that is created while the flag is set shows that result
 * with the slot's saved matrix instead of the picked photo.
 */
public class FrameFlags {

    public static boolean slot1Ready;
    public static boolean slot2Ready;
    public static boolean slot3Ready;
    public static boolean slot4Ready;
    public static boolean slot5Ready;
}
