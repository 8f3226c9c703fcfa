/*
 * Stores one sticker or image record as string fields for paths, names, thumbnails, category,
 * album id and sticker details, all set and read through accessors. equals and hashCode look only
 * at category, so records with the same category collapse to a single entry in a HashSet or as
 * HashMap keys, whatever their other fields hold.
 */
package katarina.kennen.model;

public class StickerData {
    private String Imagepath;
    private String imagename;
    private String thumnail;
    private String category;
    private String albumid;

    private String Stickercatogory;
    private String Stickerid;
    private String stickerimage;
    private String stickerthumnai;
    private String titlebg;
    private String stickerbg;
    private String imagepath1;

    /**
     * Defaults to 0; with only a getter in this class, it can be changed only from within the same
     * package.
     */
    int progress = 0;

    String progressId;


    public String getImagepath1() {
        return imagepath1;
    }

    public void setImagepath1(String imagepath1) {
        this.imagepath1 = imagepath1;
    }

    public String getStickerbg() {
        return stickerbg;
    }

    public void setStickerbg(String stickerbg) {
        this.stickerbg = stickerbg;
    }

    public String getTitlebg() {
        return titlebg;
    }

    public void setTitlebg(String titlebg) {
        this.titlebg = titlebg;
    }


    public int getProgress() {
        return progress;
    }






    public String getStickerimage() {
        return stickerimage;
    }

    public void setStickerimage(String stickerimage) {
        this.stickerimage = stickerimage;
    }

    public String getStickerthumnai() {
        return stickerthumnai;
    }

    public void setStickerthumnai(String stickerthumnai) {
        this.stickerthumnai = stickerthumnai;
    }

    public String getStickercatogory() {
        return Stickercatogory;
    }

    public void setStickercatogory(String stickercatogory) {
        Stickercatogory = stickercatogory;
    }

    public String getStickerid() {
        return Stickerid;
    }

    public void setStickerid(String stickerid) {
        Stickerid = stickerid;
    }






    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }


    public String getImagepath() {
        return Imagepath;
    }

    public void setImagepath(String imagepath) {
        Imagepath = imagepath;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }



    /**
     * Compares by category alone: a StickerData with category "emoji" equals any other StickerData
     * with category "emoji", even if the ids and images differ. This object's category must be
     * non-null because its equals is called directly; a null argument or another class yields
     * false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof StickerData && getCategory().equals(((StickerData) o).getCategory());
    }

    /** Matches equals: equal categories give equal hash codes. */
    @Override
    public int hashCode() {
        return category != null ? category.hashCode() : 0;
    }
}
