// Stand-in for the Rajawali 3D engine's rajawali.parser.ParsingException (no GL): a model resource that
// is missing, unreadable or invalid.
package rajawali.parser;

public class ParsingException extends Exception {
    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
