/*
 * Wraps a single serialized torch location in a Serializable holder that NetOutput keeps.
 */
package obvirex.devices;

import java.io.Serializable;

import obvirex.serialized.SerLocation;

public class TorchLocation implements Serializable {

    protected SerLocation serloc;

    public TorchLocation(SerLocation serloc) {
        this.serloc = serloc;
    }

    //Returns the serialized location of the torch
    public SerLocation getSerLocation() {
        return serloc;
    }
}
