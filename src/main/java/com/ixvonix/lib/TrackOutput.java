package com.ixvonix.lib;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;

/**
 * Receives sample data and sample metadata for a single track.
 */
public interface TrackOutput {

  /**
   * Reads sample data from {@code input}; delegates to {@link #readFromStream}.
   */
  default int sampleData(DataReader input, int length, boolean allowEndOfInput) throws IOException {
    // The default forwards unchanged, so implementations only need to supply readFromStream.
    return readFromStream(input, length, allowEndOfInput);
  }

  /**
   * Appends sample data from {@code data}; delegates to {@link #appendBytes}.
   */
  default void sampleData(int length, ParsableBytes data) {
    // The default forwards unchanged, so implementations only need to supply appendBytes.
    appendBytes(length, data);
  }

  /**
   * Called to provide a new format for the data that will be output by this instance.
   *
   * @param format The new format.
   */
  void setFormat(TrackFormat format);

  /**
   * Called to write sample data to the output.
   *
   * @param input An {@link DataReader} from which to read the sample data.
   * @param length The maximum length to read from the input.
   * @param allowEndOfInput Whether encountering the end of the input is allowed.
   * @return The number of bytes appended.
   * @throws IOException If an error occurs reading from the input.
   */
  int readFromStream(DataReader input, int length, boolean allowEndOfInput) throws IOException;

  /**
   * Called to write sample data to the output.
   *
   * @param length The number of sample data bytes to be loaded.
   * @param container {@link ParsableBytes} object holding the data to be appended.
   */
  void appendBytes(int length, ParsableBytes container);

  /**
   * Called to output the appended data as a single sample.
   *
   * @param timeUs The time of the start of the sample.
   * @param flags Flags to accompany the sample.
   * @param size The size of the sample.
   * @param offset The offset of the sample.
   * @param cryptoData Encryption data for the sample, or {@code null} if there is none.
   */
  void sampleMetadata(long timeUs, int flags,
 int size, int offset, @Nullable CryptoData cryptoData);

  /**
   * Data attached to an encrypted sample.
   */
  public final class CryptoData {
    public final int size;

    /**
     * The array is stored as passed, not copied, so later changes by the caller show through
     * equals and hashCode.
     */
    public final byte[] key;

    public final int offset;

    public final int extra;

    public CryptoData(final int size, final byte[] key, final int offset, final int extra) {
      this.size = size;
      this.key = key;
      this.offset = offset;
      this.extra = extra;
    }

    /**
     * Equality compares the key by content, so two instances holding separate arrays with the same
     * bytes are equal.
     */
    @Override
    public final boolean equals(final @Nullable Object obj) {
      if (this == obj) {
        return true;
      }

      if (obj == null || CryptoData.class != obj.getClass()) {
        return false;
      }

      final CryptoData that = (CryptoData) obj;
      return this.size == that.size && this.offset == that.offset && this.extra == that.extra
          && Arrays.equals(this.key, that.key);
    }

    @Override
    public final int hashCode() {
      // Mixes size, key, offset and extra in that order; the key uses its content hash to stay
      // consistent with equals. Example: size 1, null key (hash 0), offset 2, extra 3 gives 31 *
      // (31 * 31 + 2) + 3 = 29856.
      int result = size * 31;
      result = 31 * (31 * (result + Arrays.hashCode(key)) + offset) + extra;
      return result;
    }
  }
}
