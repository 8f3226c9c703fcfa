/*
 * Serializable pair of strings, an image value and a name, each read and written through plain
 * accessors with no checks.
 */
package katarina.kennen.model;

import java.io.Serializable;

public class ThumnailData implements Serializable {
    private String imagett;
    private String namebg;

    public String getImagett() {
        return imagett;
    }

    public void setImagett(String imagett) {
        this.imagett = imagett;
    }

    public String getNamebg() {
        return namebg;
    }

    public void setNamebg(String namebg) {
        this.namebg = namebg;
    }
}
