/*
 * Wraps one compiled regular expression and its replacement text: find reports whether any match
 * occurs, and replace substitutes every match.
 */
package gt.outlier.nutritionist.services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementRule {
    private Pattern pattern;
    private String replacement;
    /**
     * Each find or replace call builds a new Matcher here, so the field only reflects the latest
     * call.
     */
    private Matcher matcher;

    public ReplacementRule(String regex, String replacement) {
        pattern = Pattern.compile(regex);
        this.replacement = replacement;
    }

    public boolean find(String value) {
        matcher = pattern.matcher(value);
        return matcher.find();
    }

    public String replace(String value) {
        matcher = pattern.matcher(value);
        return matcher.replaceAll(replacement);
    }
}
