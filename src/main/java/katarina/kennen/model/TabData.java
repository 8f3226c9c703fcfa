/*
 * Serializable holder for a tab's image path, category, folder and drawable value, each read and
 * written through plain accessors.
 */
package katarina.kennen.model;

import java.io.Serializable;

public class TabData implements Serializable {
    String Imagepath,cat,folder;
    /**
     * Starts at -1, so a caller can tell that setDrawable has not yet been called, unless -1
     * itself was set.
     */
    int drawable=-1;

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getImagepath() {
        return Imagepath;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setImagepath(String imagepath) {
        Imagepath = imagepath;
    }

    /**
     * Defers to Object.toString, giving the class name and hash code rather than any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
