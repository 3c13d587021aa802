/*
 * Decodes one Aztec symbol by running Detector on the image's bitmap, first unmirrored and then
 * mirrored if that attempt fails. ResultBuilder turns the detection into text and bytes, which are
 * wrapped in an OptionDetail. Points go to an optional callback from the hints before the
 * OptionDetail is built, and byte segments and the error correction level are attached only when
 * present. No state is kept between calls.
 */
package barcode;

import java.util.List;
import java.util.Map;

import decoding.ResultBuilder;
import detection.Detector;

import scan.BarcodeFormat;
import scan.ByteProviders;
import scan.Decoder;
import scan.Disposable;
import scan.GetServiceRequest;
import scan.GreyFlag;
import scan.OptionDetail;
import scan.ReaderException;
import scan.ResolveAccountRequest;
import scan.SectorDetail;

import scanbase.ResultPayload;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class MultiFormatDecoder implements Decoder {

  @Override
  public OptionDetail decode(Disposable image, Map<GetServiceRequest,?> hints) throws GreyFlag, ReaderException {
    Detector detector = new Detector(image.getBitmap());
    SectorDetail[] points = null;
    ResultPayload resultContainer = null;
    GreyFlag nfe = null;
    ReaderException fe = null;
    try {
      // Errors from the first attempt are saved instead of thrown so the mirrored retry still
      // runs.
      DecodeResult result = detector.detect(false);
      points = result.getPoints();
      resultContainer = new ResultBuilder().build(result);
    } catch (GreyFlag e) {
      nfe = e;
    } catch (ReaderException e) {
      fe = e;
    }
    // retry with the mirrored flag when the first attempt gave no result
    if (resultContainer == null) {
      try {
        DecodeResult result = detector.detect(true);
        points = result.getPoints();
        resultContainer = new ResultBuilder().build(result);
      } catch (GreyFlag | ReaderException e) {
        if (nfe != null) {
          throw nfe;
        }
        if (fe != null) {
          throw fe;
        }
        throw e;
      }
    }

    // hints may be null or lack this key; a present value is cast to ResolveAccountRequest.
    ResolveAccountRequest callback = hints == null ? null : (ResolveAccountRequest) hints.get(GetServiceRequest.NEED_RESULT_POINT_CALLBACK);
    if (callback != null) {
      for (SectorDetail point: points) {
        callback.foundPossibleResultPoint(point);
      }
    }

    OptionDetail decoderResult =
        new OptionDetail(resultContainer.getText(),
            resultContainer.getRawBytes(),
            resultContainer.getNumBits(),
            points,
            BarcodeFormat.AZTEC,
            System.currentTimeMillis());

    List<byte[]> byteSegments = resultContainer.getByteSegments();
    if (byteSegments != null) {
      decoderResult.put(ByteProviders.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = resultContainer.getErrorCorrectionLevel();
    if (ecLevel != null) {
      decoderResult.put(ByteProviders.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return decoderResult;
  }

  /**
   * There is nothing to clear, since each decode call builds its own Detector.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
