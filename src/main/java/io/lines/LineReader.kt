/*
 * Reads UTF-8 lines from a buffered source under a limit that every returned line's length lowers
 * for later reads.
 */
package io.lines

import app.io.BufferedSource
import text.TextBuffer

class LineReader(private val source: BufferedSource) {

    //1024*256
    private var remaining:Long = 262144L

    fun readLine():String {
        val line = source.readUtf8Line(remaining)
        remaining-=line.length
        return line
    }

    fun readBlock():TextBuffer {
        val buffer = TextBuffer.LoginDialogHelper()
        // Ends at the first empty line, which is consumed but never appended.
        while (true) {
            val line = readLine()
            if(line.isEmpty())
                break
            buffer.append(line)
        }
        return buffer.build()
    }

    companion object LineReaderCompanion{

    }
}
