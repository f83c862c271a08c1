/*
 * Holds one chat quiz row that cannot change after it is built. Builder takes the type in its
 * constructor and collects the optional texts through chained setters that each return the
 * builder. build copies them into a Message whose fields are final and have only getters.
 */
package com.evneza.activity.chatquiz;

/**
 * One row of the chat quiz. type: 0 user message, 1 log, 2 action, 3 quiz bot message/question.
 * Built only through {@link Builder}; unset fields stay null.
 */
public class Message {

    private final int type;
    private final String message;
    private final String username;
    private final String imageUrl;
    private final String time;

    /**
     * Values are copied at build time, so changing the builder later does not change messages
     * already built.
     */
    private Message(Builder builder) {
        this.type = builder.type;
        this.message = builder.message;
        this.username = builder.username;
        this.imageUrl = builder.imageUrl;
        this.time = builder.time;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public static class Builder {
        private final int type;
        private String message;
        private String username;
        private String imageUrl;
        private String time;

        /**
         * The type is not checked; any int is accepted.
         */
        public Builder(int type) {
            this.type = type;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder image(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        /**
         * Each call returns a new Message, so one builder can build several rows.
         */
        public Message build() {
            return new Message(this);
        }
    }
}
