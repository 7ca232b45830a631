/*
 * Wraps the OrmLite DAO for FileEntity rows keyed by a String id, giving the downloader calls to
 * insert, save, delete and query records. The constructor fetches the shared DatabaseHelper and
 * its DAO. Every data method catches SQLException and prints it without rethrowing. The query
 * methods then return null, so callers cannot tell a failed query from a missing row.
 */
package com.jalmelio.downloader.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.utils.Logger;

import java.sql.SQLException;
import java.util.List;

public class FileEntityManager {
    public Dao<FileEntity, String> dao;
    private DatabaseHelper helper;

    public FileEntityManager(Context context) {
        try {
            helper = DatabaseHelper.getInstance(context);
            Logger.info("mHelper->" + helper);
            dao = helper.getDao(FileEntity.class);
            Logger.info("mFileEntityDao->" + dao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is a database column name, not a Java field name. A failed query returns null rather
     * than an empty list.
     */
    public List<FileEntity> queryByField(String key, String value) {
        List<FileEntity> list = null;
        try {
            QueryBuilder<FileEntity, String> builder = dao.queryBuilder();
            builder.where().eq(key, value);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void insert(FileEntity fileEntity) {
        try {
            // create fails on a duplicate id; that SQLException is caught and printed, so the
            // existing row stays unchanged.
            dao.create(fileEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(String id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public FileEntity queryById(String id) {
        FileEntity entity = null;
        try {
            entity = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void save(FileEntity fileEntity) {
        try {
            // Inserts the entity, or updates the stored row if one with the same id already
            // exists.
            dao.createOrUpdate(fileEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public FileEntity queryByPackageName(String pkgName) {
        try {
            QueryBuilder<FileEntity, String> builder = dao.queryBuilder();
            builder.where().eq("package_name", pkgName);
            PreparedQuery<FileEntity> preparedQuery = builder.prepare();
            List<FileEntity> lists = dao.query(preparedQuery);
            // When several rows share a package name, only the first returned row is used. An
            // empty result falls through to return null.
            if (lists != null && lists.size() != 0) {
                Logger.error("lists->" + lists.get(0));
                return lists.get(0);
            } else {
                Logger.error("lists->null");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
