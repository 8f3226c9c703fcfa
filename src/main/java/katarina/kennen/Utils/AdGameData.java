/*
 * Plain holder for one advertised game's name, type, package name, image path and thumbnail, with
 * one unchecked getter and setter per field.
 */
package katarina.kennen.Utils;

public class AdGameData
{
	/**
	 * GameName is reached through getAppName and SetAppName, the same accessor names that
	 * AdAppData uses.
	 */
	private String GameName,Type,PackageName,ImagePath,Thumbimg;
	    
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
	public String GetThumb() {
		return Thumbimg;
	}
	public void SetThumb(String Thumb) {
		this.Thumbimg = Thumb;
	}
}
