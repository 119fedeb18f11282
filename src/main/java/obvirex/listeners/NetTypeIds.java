package obvirex.listeners;

/**
 * Class NetTypeIds.
 * Converts numerical IDs into meaningful names.
 */
public class NetTypeIds {
    /**
     * Block type ids handed to setTypeId and compared with getTypeId.
     */
    public static final int AIR = 0;
    public static final int BEDROCK = 7;
    public static final int REDSTONE = 55;
    public static final int REDSTONETORCH_UNPOWERED = 75;
    public static final int REDSTONETORCH_POWERED = 76;
}
