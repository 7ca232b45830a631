/*
 * Gson maps the catalogue's JSON keys onto these fields. point is transient, so it is never read
 * from or written to JSON and is set only through setPoint. clone makes a shallow copy: the copy
 * shares the typeTagList, h5Game and point objects with the original.
 */
package com.cmcm.cmgame.gamedata.bean;

import android.graphics.Point;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A game of the catalogue: id, name, icons, tags and its H5 page.
 */
public class GameInfo implements Cloneable {
    @SerializedName("gameId")
    private String gameId;
    @SerializedName("name")
    private String name;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("iconUrlSquare")
    private String iconUrlSquare;
    @SerializedName("type")
    private String type;
    @SerializedName("typeTagList")
    private List<String> typeTagList;
    @SerializedName("h5Game")
    private H5Game h5Game;
    private transient Point point;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlSquare() {
        return iconUrlSquare;
    }

    public String getType() {
        return type;
    }

    public List<String> getTypeTagList() {
        return typeTagList;
    }

    public H5Game getH5Game() {
        return h5Game;
    }

    /**
     * The tile's grid place: x the row, y the column.
     */
    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    @Override
    public GameInfo clone() {
        // The class implements Cloneable, so super.clone cannot throw here. The AssertionError
        // only satisfies the checked exception.
        try {
            return (GameInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class H5Game {
        /**
         * This inner JSON key uses snake case, unlike the camel-case keys of the outer object.
         */
        @SerializedName("h5_game_url")
        private String h5_game_url;

        public String getH5_game_url() {
            return h5_game_url;
        }
    }
}
