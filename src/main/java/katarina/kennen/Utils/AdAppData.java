/*
 * Plain holder for one advertised app's name, type, package name, image path and thumbnail, with a
 * getter and setter for each field and no checks.
 */
package katarina.kennen.Utils;

public class AdAppData
{
	/**
	 * All five fields start as null and stay null until their setter runs; each setter stores
	 * whatever it is given.
	 */
	private String AppName,Type,PackageName,ImagePath,Thumbimg;
	    
	public String getImagepath() {
		return ImagePath;
	}
	public void setImagepath(String imagepath) {
		this.ImagePath = imagepath;
	}
	public String getAppName() {
		return AppName;
	}
	public void SetAppName(String appName) {
		this.AppName = appName;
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
