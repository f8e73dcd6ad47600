/*
 * Plain holder pairing an int id with a String key, with getters and setters for both; the
 * key-only constructor leaves the id at 0 until setID is called.
 */
package info.androidhive.slidingmenu.model;

public class AutoCounter {
    
    int _id;
    String Key;

    // Empty constructor
    public AutoCounter(){
 
    }
    // constructor
    public AutoCounter(int id, String Key){
        this._id = id;
        this.Key = Key;
    }
     
    // constructor
    public AutoCounter(String Key){
        this.Key = Key;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    // getting key
    public String getKey(){
        return this.Key;
    }
     
    // setting key
    public void setKey(String name){
        this.Key = name;
    }
     }
