/*
 * Static helpers that pass a character on to CodeTable's lookup or to CharCodeBase's character
 * classification.
 */
package text;

public final class CharCodes extends CharCodeBase {

    public static int toCode(int ch) {
        return CodeTable.lookup(ch);
    }

    public static int classify(char ch) {
        return CharCodeBase.charClass(ch);
    }

}
