package app.media;

import android.text.TextUtils;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.bean.TikTokFirstConfig;
import com.android.vd.tmate.bean.TikTokResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns each API's answer into the post the rest of the app reads. A post keeps the link it was
 * parsed from, and one MediaInfo per file the answer offers: the video without watermark
 * (reserve2 "0"), the one with it (reserve2 "1") and the audio, labelled (reserve3) with the
 * music's title. An answer without media gives a post with none, which ApiClient.isValidResult
 * rejects.
 */
public class PostResultConverter {
    /** The platform number kept in reserve1 and read back by LinkFragment.getRecentUsers. */
    public static final String PLATFORM = "5";
    public static final Pattern HASHTAG = Pattern.compile("#[^\\s#]+");

    public static PostResultInfo fromFirstConfig(String link, TikTokFirstConfig config) {
        PostResultInfo post = newPost(link);
        TikTokFirstConfig.DataBean data = config == null ? null : config.getData();
        if (data == null) {
            return post;
        }
        setDescription(post, data.getDesc());
        post.setUserName(data.getNickName());
        // This answer names its author only by nickname.
        post.setUserId(data.getNickName());
        post.setUserUrl(data.getAvatar());
        post.setPostId(data.getAwemeId());
        post.setMaskUrl(data.getVideoCover());
        List<MediaInfo> medias = post.getDownloadMedias();
        addMedia(medias, data.getNoWaterMarkUrl(), MediaInfo.ONLY_VIDEO, "video/mp4", "0", null, null);
        addMedia(medias, data.getWaterMarkUrl(), MediaInfo.ONLY_VIDEO, "video/mp4", "1", null, null);
        addMedia(medias, data.getMusicUrl(), MediaInfo.ONLY_AUDIO, "audio/mpeg", null, null, data.getMusicTitle());
        return post;
    }

    public static PostResultInfo fromResponse(String link, TikTokResponse response) {
        PostResultInfo post = newPost(link);
        TikTokResponse.DataDTO data = response == null ? null : response.data;
        if (data == null) {
            return post;
        }
        setDescription(post, data.title);
        if (data.author != null) {
            post.setUserName(data.author.nickname);
            post.setUserId(data.author.uniqueId);
            post.setUserUrl(data.author.avatar);
        }
        post.setPostId(TextUtils.isEmpty(data.awemeId) ? data.id : data.awemeId);
        post.setMaskUrl(TextUtils.isEmpty(data.cover) ? data.originCover : data.cover);
        String videoDuration = secondsToMillis(data.duration);
        List<MediaInfo> medias = post.getDownloadMedias();
        addMedia(medias, TextUtils.isEmpty(data.hdplay) ? data.play : data.hdplay, MediaInfo.ONLY_VIDEO, "video/mp4", "0", videoDuration, null);
        addMedia(medias, data.wmplay, MediaInfo.ONLY_VIDEO, "video/mp4", "1", videoDuration, null);
        String music = data.music;
        Integer musicDuration = null;
        String musicTitle = null;
        if (data.musicInfo != null) {
            if (TextUtils.isEmpty(music)) {
                music = data.musicInfo.play;
            }
            musicDuration = data.musicInfo.duration;
            musicTitle = data.musicInfo.title;
        }
        addMedia(medias, music, MediaInfo.ONLY_AUDIO, "audio/mpeg", null, secondsToMillis(musicDuration), musicTitle);
        return post;
    }

    private static PostResultInfo newPost(String link) {
        PostResultInfo post = new PostResultInfo();
        post.setPostUrl(link);
        post.setRequestTimeStamp(System.currentTimeMillis());
        post.setReserve1(PLATFORM);
        return post;
    }

    /** The description is the title too; its hashtags, space separated, are the post's tags. */
    private static void setDescription(PostResultInfo post, String description) {
        String text = description == null ? "" : description;
        post.setVideoTitle(text);
        post.setVideoDesc(text);
        List<String> tags = new ArrayList<>();
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            tags.add(matcher.group());
        }
        post.setTag(TextUtils.join(" ", tags));
    }

    private static void addMedia(List<MediaInfo> medias, String url, int mediaType, String mimeType, String watermark, String duration, String label) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaInfo media = new MediaInfo();
        media.setUrl(url);
        media.setMediaType(mediaType);
        media.setMimeType(mimeType);
        media.setReserve2(watermark);
        media.setDuration(duration);
        media.setReserve3(label);
        medias.add(media);
    }

    private static String secondsToMillis(Integer seconds) {
        return seconds == null || seconds <= 0 ? null : String.valueOf(seconds * 1000L);
    }
}
