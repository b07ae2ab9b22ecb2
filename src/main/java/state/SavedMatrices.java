package state;

import android.graphics.Matrix;

/**
 * The saved matrix of each photo slot of the 3, 4 and 5 photo collage layouts. A slot fragment
 * copies its matrix here when a gesture starts and ends, rebuilds from it while the fingers move, and puts
 * it back on the photo when the fragment is created again. Each slot has its own matrix.
 */
public class SavedMatrices {

    public static Matrix firstMatrix = new Matrix();
    public static Matrix secondMatrix = new Matrix();
    public static Matrix thirdMatrix = new Matrix();
    public static Matrix fourthMatrix = new Matrix();
    public static Matrix fifthMatrix = new Matrix();
}
