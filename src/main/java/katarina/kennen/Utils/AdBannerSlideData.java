/*
 * Holds one banner slide as seven strings (name, type, package name, image path, rating, thumbnail
 * and description), each read and written through a plain accessor pair.
 */
package katarina.kennen.Utils;

public class AdBannerSlideData
{
	/**
	 * The name lives in GameName but is reached through getAppName and SetAppName; the rating is
	 * kept as text, not as a number, and nothing parses it here.
	 */
	private String GameName,Type,PackageName,ImagePath,Rateing,Thumbimg,Description;
	    
	public String getImagepath() {
		return ImagePath;
	}
	public void setImagepath(String imagepath) {
		this.ImagePath = imagepath;
	}
	public String getAppName() {
		return GameName;
	}
	public void SetAppName(String appName) {
		this.GameName = appName;
	}
	public String GetType() {
		return Type;
	}
	public void SetType(String strType) {
		this.Type = strType;
	}
	public String GetPackageName() {
		return PackageName;
	}
	public void SetPackageName(String packageName) {
		this.PackageName = packageName;
	}
	public String GetDescription() {
		return Description;
	}
	public void SetDescription(String Description) {
		this.Description = Description;
	}
	public String GetRateing() {
		return Rateing;
	}
	public void SetRateing(String Rate) {
		this.Rateing = Rate;
	}
	public String GetThumb() {
		return Thumbimg;
	}
	public void SetThumb(String Thumb) {
		this.Thumbimg = Thumb;
	}
}
