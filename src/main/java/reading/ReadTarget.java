package reading;

/** Where the reader opens a book: the chapter file, chapter and offset (TextViewerActivity.openTextViewer). */
public class ReadTarget {
    public String absolutePath;
    public String chapterName;
    public int chapterIndex;
    public String directionalTask;
    public boolean fromHistory;
    public String bookId;
    public String chapterId;
    /** Offset in the chapter file. */
    public long sectOffset;
    public int source;
    /** The reader starts playback on open. */
    public boolean autoPlay;
    public boolean hasHistory;
    /** A reading record of the book exists. */
    public boolean hasRecord;

    public ReadTarget(String absolutePath, String chapterName, int chapterIndex, String directionalTask,
                      boolean fromHistory, String bookId, String chapterId) {
        this.absolutePath = absolutePath;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.directionalTask = directionalTask;
        this.fromHistory = fromHistory;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public ReadTarget(String absolutePath, String chapterName, int chapterIndex, String directionalTask,
                      boolean fromHistory, String bookId, String chapterId, long sectOffset) {
        this(absolutePath, chapterName, chapterIndex, directionalTask, fromHistory, bookId, chapterId);
        this.sectOffset = sectOffset;
    }
}
