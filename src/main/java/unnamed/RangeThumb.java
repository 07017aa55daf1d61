/*
 * Names which thumb of the range bar is meant; MIN is declared first, so its ordinal is 0 and
 * MAX's is 1.
 */
package unnamed;

/**
 * The two thumbs of RangeSeekBarView.
 */
public enum RangeThumb {
    MIN,
    MAX
}
