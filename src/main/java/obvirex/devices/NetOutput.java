/*
 * Extends NetDevice with three more positions for an output: a torch location wrapped in
 * TorchLocation, a base location for the output block and a base location for the torch. All three
 * are set once in the constructor and only read afterwards.
 */
package obvirex.devices;

import obvirex.serialized.SerLocation;

public class NetOutput extends NetDevice {

    protected TorchLocation torchLocation;
    protected SerLocation baseLoc;
    protected SerLocation torchBaseLoc;

    /**
     * The arguments come in a different order from the fields: torchLoc comes before baseLoc and
     * torchBaseLoc.
     */
    public NetOutput(SerLocation loc, String grp, int id, TorchLocation torchLoc, SerLocation baseLoc, SerLocation torchBaseLoc) {
        super(loc, grp, id);
        this.torchLocation = torchLoc;
        this.baseLoc = baseLoc;
        this.torchBaseLoc = torchBaseLoc;
    }

    //Returns the torch-location
    public TorchLocation getTorchLocation() {
        return torchLocation;
    }

    //Returns the torch-base-location
    public SerLocation getTorchBaseLocation() {
        return torchBaseLoc;
    }

    //Returns the output-block-base-location
    public SerLocation getOutputBaseLocation() {
        return baseLoc;
    }
}
