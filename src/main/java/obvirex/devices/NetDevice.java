/*
 * Holds what every network device has: a serialized location, a group and an id, set at
 * construction and read through getters.
 */
package obvirex.devices;

import java.io.Serializable;

import obvirex.serialized.SerLocation;

public class NetDevice implements Serializable {

    protected SerLocation loc;
    protected String grp;
    protected int id;

    /**
     * The Integer id is unboxed into an int field, so a null id throws NullPointerException.
     */
    public NetDevice(SerLocation loc, String grp, Integer id) {
        this.loc = loc;
        this.grp = grp;
        this.id = id;
    }

    //Returns the serialized location
    public SerLocation getSerLocation() {
        return loc;
    }

    //Returns the group
    public String getGroup() {
        return grp;
    }

    //Returns the id
    public Integer getId() {
        return id;
    }
}
