/*
 * Bundles a drawing path with its transform and paint, keeping copies made at construction so
 * later edits to the caller's objects leave it unchanged.
 */
package katarina.kennen.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class MyBean {
    Path path;
    Matrix matrix;
    Paint paint;

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public MyBean(Path p, Matrix m, Paint pa) {
        path = new Path(p);
        matrix = new Matrix(m);
        paint = new Paint(pa);

    }
}
