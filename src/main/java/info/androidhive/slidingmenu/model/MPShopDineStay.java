/*
 * Mutable record of an int row id and six String fields: destination id, title, position, type,
 * header image and an attractions id. Values only pass through the constructors and setters, and
 * nothing here validates or converts them. The id-less constructor leaves _id at 0.
 */
package info.androidhive.slidingmenu.model;

public class MPShopDineStay {
	
	int _id;
	String DestinationId;
	String title;
	/**
	 * Position is a String, not a number; nothing here parses it.
	 */
	String position;
	/**
	 * Type is free text; no set of allowed values is enforced here.
	 */
	String type;
	String imgHeader;
	/**
	 * Nothing here checks the attractions id against any attraction record.
	 */
	String attractionsid;
	
	
	
	// Empty constructor
	public MPShopDineStay(){
		
	}
	// constructor
	public MPShopDineStay(int id, String DestinationId, String title , String  position, String type, String imageheader, String attractionsid ){
		// Arguments map by position, with imageheader stored as imgHeader; all but the id are
		// Strings, so order mistakes compile.
		this._id = id;
		this.DestinationId = DestinationId;
		this.title = title;
		this.position = position;
		this.type = type;
		this.imgHeader = imageheader;
		this.attractionsid= attractionsid;
	}
	
	public MPShopDineStay(String DestinationId, String title, String  position, String type, String imageheader, String attractionsid){
		this.DestinationId = DestinationId;
		this.title = title;
		this.position = position;
		this.type = type;
		this.imgHeader = imageheader;
		this.attractionsid= attractionsid;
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
	
	// getting position
	public String getposition(){
		return this.position;
	}
	
	// setting position
	public void setposition(String position){
		this.position = position;
	}
	
	// getting type
	public String gettype(){
		return this.type;
	}
	
	// setting type
	public void settype(String type){
		this.type = type;
	}
	
	// getting header image
	public String getimgHeader(){
		return this.imgHeader;
	}
	
	// setting header image
	public void setimgHeader(String des){
		this.imgHeader = des;
	}
	
	// getting attractions id
	public String getattractionsid(){
		return this.attractionsid;
	}
	
	// setting attractions id
	public void setattractionsid(String des){
		this.attractionsid= des;
	}
}
