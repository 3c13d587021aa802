/*
 * Hands a detected symbol's bit grid and corner points to BaseResult and adds three values fixed
 * at construction: the mirrored flag, the layer count and the data word count.
 */
package barcode;

import scan.SectorDetail;

import scanbase.BaseResult;
import scanbase.BitGrid;

/**
 * Result of detecting an Aztec code in an image.
 */
public final class DecodeResult extends BaseResult {

  private final boolean mirrored;
  private final int layers;
  private final int dataWords;

  public DecodeResult(BitGrid bits,
                              SectorDetail[] points,
                              boolean mirrored,
                              int layers,
                              int dataWords) {
    super(bits, points);
    this.mirrored = mirrored;
    this.layers = layers;
    this.dataWords = dataWords;
  }

  public int getLayers() {
    return layers;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  public int getDataWords() {
    return dataWords;
  }
}
