// Reads the results out of a YouTube page's embedded initial data. Each function takes {html: page}
// and returns a JSON string: {"results": [...], "nextPageUrl": ""}.
function initialData(html) {
    var match = html.match(/ytInitialData\s*=\s*(\{[\s\S]*?\});\s*<\/script>/);
    try { return match ? JSON.parse(match[1]) : {}; } catch (e) { return {}; }
}
function collect(node, key, out) {
    if (node && typeof node === 'object') {
        if (node[key]) out.push(node[key]);
        for (var k in node) if (k !== key) collect(node[k], key, out);
    }
    return out;
}
function text(t) {
    if (!t) return '';
    if (t.simpleText) return t.simpleText;
    return (t.runs || []).map(function (r) { return r.text; }).join('');
}
function seconds(clock) {
    var total = 0;
    (clock || '').split(':').forEach(function (part) { total = total * 60 + (parseInt(part, 10) || 0); });
    return total;
}
function thumb(r) {
    var list = (r.thumbnail && r.thumbnail.thumbnails) || (r.thumbnails && r.thumbnails[0] && r.thumbnails[0].thumbnails) || [];
    return list.length ? list[list.length - 1].url.split('?')[0] : '';
}
function answer(results) {
    return JSON.stringify({results: results, nextPageUrl: ''});
}
function video(r) {
    return {id: r.videoId, title: text(r.title), user: text(r.ownerText || r.shortBylineText), image: thumb(r),
        duration: seconds(text(r.lengthText)), date: text(r.publishedTimeText),
        description: text(r.detailedMetadataSnippets && r.detailedMetadataSnippets[0] && r.detailedMetadataSnippets[0].snippetText),
        view: parseInt(text(r.viewCountText).replace(/[^0-9]/g, ''), 10) || 0};
}
function se_par(p) {
    return answer(collect(initialData(p.html), 'videoRenderer', []).map(video));
}
function se_par_trending(p) {
    return se_par(p);
}
function se_par_pl(p) {
    return answer(collect(initialData(p.html), 'playlistRenderer', []).map(function (r) {
        return {id: r.playlistId, title: text(r.title), user: text(r.shortBylineText), image: thumb(r),
            videoCount: parseInt(r.videoCount, 10) || 0};
    }));
}
function se_par_channel(p) {
    return answer(collect(initialData(p.html), 'playlistVideoRenderer', []).map(function (r) {
        return {id: r.videoId, title: text(r.title), user: text(r.shortBylineText), image: thumb(r),
            duration: parseInt(r.lengthSeconds, 10) || 0};
    }));
}
