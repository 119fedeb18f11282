/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit;

/**
 * A chat colour; as text it is the game's colour code, the section sign and one character.
 */
public enum ChatColor {
    /**
     * The real enum has all sixteen colours.
     */
    AQUA('b'), GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
