// Stand-in for TensorFlow Lite's Interpreter. It is NOT a neural network and ignores the model it
// is given. runForMultipleInputsOutputs reads one float image of N x N x 3 values (row by row, 3
// channels per pixel; given as a ByteBuffer of floats in the buffer's byte order, read from index
// 0, or as float[1][N][N][3]) and writes a fixed, deterministic reduction of it into output 0, a
// float[1][192]: the mean of each channel over an 8 x 8 grid of cells, at index
// (cellRow * 8 + cellColumn) * 3 + channel. The same image gives the same output; images that
// differ in their coarse colours give distant outputs.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter {

    private static final int GRID = 8;
    private static final int CHANNELS = 3;

    public Interpreter(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            throw new IllegalArgumentException("Model ByteBuffer should be either a MappedByteBuffer of the model file, or a direct ByteBuffer");
        }
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs == null || inputs.length != 1) {
            throw new IllegalArgumentException("Expected one input.");
        }
        if (outputs == null || !(outputs.get(0) instanceof float[][])) {
            throw new IllegalArgumentException("Expected output 0 to be a float[1][192].");
        }
        float[] image = readInput(inputs[0]);
        int side = (int) Math.round(Math.sqrt(image.length / (double) CHANNELS));
        if (side * side * CHANNELS != image.length || side < GRID) {
            throw new IllegalArgumentException("Input does not hold an N x N x 3 image: " + image.length + " values.");
        }
        float[] output = ((float[][]) outputs.get(0))[0];
        if (output.length != GRID * GRID * CHANNELS) {
            throw new IllegalArgumentException("Output 0 must hold " + (GRID * GRID * CHANNELS) + " values.");
        }
        for (int cellRow = 0; cellRow < GRID; cellRow++) {
            int rowStart = cellRow * side / GRID;
            int rowEnd = (cellRow + 1) * side / GRID;
            for (int cellColumn = 0; cellColumn < GRID; cellColumn++) {
                int columnStart = cellColumn * side / GRID;
                int columnEnd = (cellColumn + 1) * side / GRID;
                int count = (rowEnd - rowStart) * (columnEnd - columnStart);
                for (int channel = 0; channel < CHANNELS; channel++) {
                    double sum = 0;
                    for (int row = rowStart; row < rowEnd; row++) {
                        for (int column = columnStart; column < columnEnd; column++) {
                            sum += image[(row * side + column) * CHANNELS + channel];
                        }
                    }
                    output[(cellRow * GRID + cellColumn) * CHANNELS + channel] = (float) (sum / count);
                }
            }
        }
    }

    private static float[] readInput(Object input) {
        if (input instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) input;
            float[] values = new float[buffer.capacity() / 4];
            for (int i = 0; i < values.length; i++) {
                values[i] = buffer.getFloat(i * 4);
            }
            return values;
        }
        if (input instanceof float[][][][]) {
            float[][][] image = ((float[][][][]) input)[0];
            int side = image.length;
            float[] values = new float[side * side * CHANNELS];
            for (int row = 0; row < side; row++) {
                for (int column = 0; column < side; column++) {
                    for (int channel = 0; channel < CHANNELS; channel++) {
                        values[(row * side + column) * CHANNELS + channel] = image[row][column][channel];
                    }
                }
            }
            return values;
        }
        throw new IllegalArgumentException("Unsupported input: " + (input == null ? "null" : input.getClass().getName()));
    }
}
