/*
 * Holds an int pic together with a BindDevice; the constructor sets both, and the setters can
 * replace either one later.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

public class ContactUser implements Serializable{

    private int pic;
    /**
     * Java serialization of a ContactUser also writes this object, so a non-null value must itself
     * be serializable.
     */
    private BindDevice bindDevice;

    public ContactUser( int pic , BindDevice bindDevice) {
        this.pic = pic;
        this.bindDevice = bindDevice;
    }


    public BindDevice getBindDevice() {
        return bindDevice;
    }

    public void setBindDevice(BindDevice bindDevice) {
        this.bindDevice = bindDevice;
    }




    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

}
