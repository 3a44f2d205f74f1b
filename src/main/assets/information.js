// Article page of NewsDetailActivity. The app downloads each picture and then calls
// setImage(i, url) to put the local file in place of the placeholder of image i.
function setImage(i, url) {
    var image = document.getElementById('image' + i);
    if (image) {
        image.src = url;
    }
}
