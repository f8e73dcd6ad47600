/*
 * Mutable record of an int row id plus eleven String fields: destination id, title, coordinates
 * kept as text, description, location, three image values, dest and an attraction id. Two
 * constructors take the eleven values in the same order, one with the id first. The id-less one
 * leaves _id at 0 until setID is called. Nothing here converts or checks any value; each passes
 * through unchanged.
 */
package info.androidhive.slidingmenu.model;

public class MPAttraction {
	
	int _id;
	String DestinationId;
	String title;
	/**
	 * Coordinates are kept as text; nothing here parses or range-checks them.
	 */
	String lat;
	String lng;
	String description;
	String location;
	String imgMap;
	String imgHeader;
	String img_att;
	String dest;
	String attractionId;
	
	
	
	// Empty constructor
	public MPAttraction(){
		
	}
	// constructor
	public MPAttraction(int id, String DestinationId, String title , String lat, String lng, String description, String location, String imagemap, String imageheader, String imgatt, String dest, String attractionId ){
		// Arguments map by position, with imagemap stored as imgMap, imageheader as imgHeader and
		// imgatt as img_att; since all but the id are Strings, swapping two compiles silently.
		this._id = id;
		this.DestinationId = DestinationId;
		this.title = title;
		this.lat = lat;
		this.lng = lng;
		this.description= description;
		this.location = location;
		this.imgMap = imagemap;
		this.imgHeader = imageheader;
		this.img_att = imgatt;
		this.dest = dest;
		this.attractionId = attractionId;
	}
	
	/**
	 * Same order as the constructor above minus the id, so _id stays 0.
	 */
	public MPAttraction(String DestinationId, String title, String lat, String lng, String description, String location, String imagemap, String imageheader, String imgatt, String dest, String attractionId){
		this.DestinationId = DestinationId;
		this.title = title;
		this.lat = lat;
		this.lng = lng;
		this.description= description;
		this.location = location;
		this.imgMap = imagemap;
		this.imgHeader = imageheader;
		this.img_att = imgatt;
		this.dest = dest;
		this.attractionId = attractionId;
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
		return this.DestinationId;
	}
	
	// setting destination id
	public void setDestinationId(String name){
		this.DestinationId = name;
	}
	
	// getting title
	public String gettitle(){
		return this.title;
	}
	
	// setting title
	public void settitle(String title){
		this.title = title;
	}
	
	// getting latitude
	public String getlat(){
		return this.lat;
	}
	
	// setting latitude
	public void setlat(String lat){
		this.lat = lat;
	}
	// getting longitude
	public String getlng(){
		return this.lng;
	}
	
	// setting longitude
	public void setlng(String lng){
		this.lng = lng;
	}
	
	// getting description
	public String getDes(){
		// Accessor names differ from the field names here: description is read and written through
		// getDes and setDes.
		return this.description;
	}
	
	// setting description
	public void setDes(String des){
		this.description = des;
	}
	
	// getting location
	public String getLocation(){
		return this.location;
	}
	
	// setting location
	public void setLocation(String des){
		this.location = des;
	}
	
	// getting map image
	public String getimgMap(){
		return this.imgMap;
	}
	
	// setting map image
	public void setimgMap(String des){
		this.imgMap = des;
	}
	
	// getting header image
	public String getimgHeader(){
		return this.imgHeader;
	}
	
	// setting header image
	public void setimgHeader(String des){
		this.imgHeader = des;
	}
	
	// getting attraction image
	public String getimg_att(){
		return this.img_att;
	}
	
	// setting attraction image
	public void setimg_att(String des){
		this.img_att = des;
	}
	
	// getting dest
	public String getdest(){
		return this.dest;
	}
	
	// setting dest
	public void setdest(String des){
		this.dest= des;
	}
	
	/**
	 * Returns the String attraction id, which is separate from the int _id returned by getID.
	 */
	public String getattractionId(){
		return this.attractionId;
	}
	
	// setting attraction id
	public void setattractionId(String des){
		this.attractionId= des;
	}
}
