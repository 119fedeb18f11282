/*
 * Extends NetDevice with a base location and a powered flag for an input. The flag changes only
 * through setPower, and isPowered returns it boxed.
 */
package obvirex.devices;

import obvirex.serialized.SerLocation;

public class NetInput extends NetDevice {

    protected SerLocation baseLoc;
    protected boolean powered;

    public NetInput(SerLocation loc, SerLocation baseLoc, String grp, int id, boolean powered) {
        super(loc, grp, id);
        this.baseLoc = baseLoc;
        this.powered = powered;
    }

    //Returns the base-location
    public SerLocation getInputBaseLocation() {
        return this.baseLoc;
    }

    //Returns the powered-state
    public Boolean isPowered() {
        return powered;
    }

    //Sets the powered-state
    public void setPower(boolean powered) {
        this.powered = powered;
    }
}
