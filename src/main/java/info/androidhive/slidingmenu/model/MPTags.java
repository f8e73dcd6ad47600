/*
 * Mutable record of an int row id and six String values: Position, Mustdo, Shop, Dine, Attraction
 * and Day. They are set through either constructor or the setters. The id-less constructor leaves
 * _id at 0 until setID. Nothing here parses or validates the strings.
 */
package info.androidhive.slidingmenu.model;

public class MPTags {
    
    int _id;
    String Position;
    /**
     * Mustdo, Shop, Dine and Attraction are plain Strings; whatever format they carry is left to
     * callers and is not read here.
     */
    String Mustdo;
    String Shop;
    String Dine;
    String Attraction;
    /**
     * Day is text with no date or range handling here.
     */
    String Day;

    // Empty constructor
    public MPTags(){
 
    }
    // constructor
    public MPTags(int id, String position, String mustdo, String shop, String dine, String Attraction, String day){
        // Arguments map in order position, mustdo, shop, dine, Attraction, day; swapping two
        // compiles silently since all are Strings.
        this._id = id;
        this.Position = position;
        this.Mustdo= mustdo;
        this.Shop = shop;
        this.Dine = dine;
        this.Attraction = Attraction;
        this.Day = day;
    }
     
    // constructor
    public MPTags(String position, String mustdo, String shop, String dine, String Attraction, String day){
        // Same order as the full constructor minus the id.
        this.Position = position;
        this.Mustdo= mustdo;
        this.Shop = shop;
        this.Dine = dine;
        this.Attraction = Attraction;
        this.Day = day;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
     // getting position
    public String getPosition(){
        return this.Position;
    }
     
    // setting position
    public void setPosition(String position){
        this.Position = position;
    }
    
    // getting must-do
    public String getMustdo(){
        return this.Mustdo;
    }
     
    // setting must-do
    public void setMustdo(String mustdo){
        this.Mustdo = mustdo;
    }
     
    // getting shop
    public String getShop(){
        return this.Shop;
    }
     
    // setting shop
    public void setShop(String shop){
        this.Shop = shop;
    }
    
     // getting dine
    public String getDine(){
        return this.Dine;
    }
     
    // setting dine
    public void setDine(String dine){
        this.Dine = dine;
    }
    
    // getting attraction
    public String getAttraction(){
        return this.Attraction;
    }
     
    // setting attraction
    public void setAttraction(String attraction){
        this.Attraction = attraction;
    }
    
    // getting day
    public String getDay(){
        return this.Day;
    }
     
    // setting day
    public void setDay(String day){
        this.Day = day;
    }
}
