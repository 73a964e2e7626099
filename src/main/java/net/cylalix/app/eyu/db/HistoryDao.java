/*
 * Reuses MessageDao for a second table, so History rows are Message objects read and written by
 * MessageDao's code. The static methods create or drop that table by its own name.
 */
package net.cylalix.app.eyu.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HISTORY": the last message of each conversation, stored as a Message row.
 * The columns are MESSAGE's, and the properties are the very same objects as MessageDao's, so a
 * query on this DAO may name either (greenDAO checks properties by identity).
 */
public class HistoryDao extends MessageDao {

    public static final String TABLENAME = "HISTORY";

    /**
     * Each field is the MessageDao.Properties object itself, not a copy, so a property named
     * through either class fits a query on either DAO. A column added to MessageDao.Properties
     * needs a line here too before code can name it through HistoryDao.
     */
    public static class Properties {
        public final static Property Id = MessageDao.Properties.Id;
        public final static Property MsgId = MessageDao.Properties.MsgId;
        public final static Property Type = MessageDao.Properties.Type;
        public final static Property ToId = MessageDao.Properties.ToId;
        public final static Property ToName = MessageDao.Properties.ToName;
        public final static Property FromId = MessageDao.Properties.FromId;
        public final static Property FromName = MessageDao.Properties.FromName;
        public final static Property UserType = MessageDao.Properties.UserType;
        public final static Property IsGroup = MessageDao.Properties.IsGroup;
        public final static Property IsOpen = MessageDao.Properties.IsOpen;
        public final static Property Content = MessageDao.Properties.Content;
        public final static Property OldContent = MessageDao.Properties.OldContent;
        public final static Property FromOrTo = MessageDao.Properties.FromOrTo;
        public final static Property CreateTime = MessageDao.Properties.CreateTime;
        public final static Property TopTime = MessageDao.Properties.TopTime;
        public final static Property ReadTime = MessageDao.Properties.ReadTime;
        public final static Property State = MessageDao.Properties.State;
        public final static Property MetaData = MessageDao.Properties.MetaData;
        public final static Property SubType = MessageDao.Properties.SubType;
        public final static Property SubTypeName = MessageDao.Properties.SubTypeName;
        public final static Property SubTypeImage = MessageDao.Properties.SubTypeImage;
        public final static Property IsDelete = MessageDao.Properties.IsDelete;
        public final static Property IsLock = MessageDao.Properties.IsLock;
        public final static Property Latitude = MessageDao.Properties.Latitude;
        public final static Property Longitude = MessageDao.Properties.Longitude;
        public final static Property ImgSendSuccess = MessageDao.Properties.ImgSendSuccess;
    }

    /**
     * Both constructors pass straight to MessageDao, so everything past table creation behaves as
     * MessageDao does.
     */
    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table: MESSAGE's columns under another name. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // MessageDao's column list is created under "HISTORY". Any column change made there also
        // changes this table, with nothing here to update.
        MessageDao.createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw an
        // SQLException. The name is double-quoted as an SQL identifier.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
