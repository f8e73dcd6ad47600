/*
 * Mutable record of an int row id plus five String fields: destination id, city name, last update,
 * image and city code. It is built with all values or without the id. In the second case the id
 * stays 0 until setID.
 */
package info.androidhive.slidingmenu.model;

public class MPDestination {
	
	int _id;
	String DestinationId;
	String CityName;
	/**
	 * The last update is held as text; nothing here parses it as a date.
	 */
	String LastUpdate;
	String Image;
	String CityCode;
	
	
	
	// Empty constructor
	public MPDestination(){
		
	}
	// constructor
	public MPDestination(int id, String DestinationId, String cityname , String lastupdated, String image, String citycode){
		// Lower-case parameters map by position onto the capitalized fields; all five are Strings,
		// so a swapped argument still compiles.
		this._id = id;
		this.DestinationId = DestinationId;
		this.CityName = cityname;
		this.LastUpdate = lastupdated;
		this.Image = image;
		this.CityCode = citycode;
		
	}
	
	public MPDestination(String DestinationId, String cityname, String lastupdated, String image, String citycode){
		this.DestinationId = DestinationId;
		this.CityName = cityname;
		this.LastUpdate = lastupdated;
		this.Image = image;
		this.CityCode = citycode;
	}
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting destination id
	public String getDestinationId(){
		// DestinationId is a String distinct from the int _id returned by getID.
		return this.DestinationId;
	}
	
	// setting destination id
	public void setDestinationId(String name){
		this.DestinationId = name;
	}
	
	// getting city name
	public String getCityName(){
		return this.CityName;
	}
	
	// setting city name
	public void setCityName(String CityName){
		this.CityName = CityName;
	}
	
	// getting Lastupdate
	public String getLastUpdate(){
		return this.LastUpdate;
	}
	
	// setting Lastupdate
	public void setLastUpdate(String LastUpdate){
		this.LastUpdate = LastUpdate;
	}
	// getting image
	public String getImage(){
		return this.Image;
	}
	
	// setting image
	public void setImage(String Image){
		this.Image = Image;
	}
	
	// getting city code
	public String getCityCode(){
		return this.CityCode;
	}
	
	// setting city code
	public void setCityCode(String CityCode){
		this.CityCode = CityCode;
	}
}
