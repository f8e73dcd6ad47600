package info.androidhive.slidingmenu.model;

/**
 * title has no getter or setter; outside this package it can be set only through a constructor and
 * never read.
 */
public class LikedPlaces {
    
    int _id;
    String title;

    // Empty constructor
    public LikedPlaces(){
 
    }
    // constructor; only the id and title are kept
    public LikedPlaces(int id, String title, String CityName, String LastUpdate, String Image, String cityCode){
        this._id = id;
        this.title = title;
    }
     
    // constructor; only the title is kept
    public LikedPlaces(String title, String CityName, String LastUpdate, String Image, String cityCode){
        this.title= title;
    }
 
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
}
