// Marks each case-insensitive hit of the search term in the page and reports the count to the app.
var MyApp_SearchResultCount = 0;

function MyApp_HighlightAllOccurencesOfStringForElement(element, keyword) {
    if (element.nodeType == 3) {
        var index;
        while ((index = element.nodeValue.toLowerCase().indexOf(keyword)) >= 0) {
            var match = element.splitText(index);
            var rest = match.splitText(keyword.length);
            var span = document.createElement("span");
            span.className = "MyAppHighlight";
            span.appendChild(match.cloneNode(true));
            match.parentNode.replaceChild(span, match);
            MyApp_SearchResultCount++;
            element = rest;
        }
    } else if (element.nodeType == 1 && element.nodeName != "SCRIPT" && element.nodeName != "STYLE") {
        for (var i = element.childNodes.length - 1; i >= 0; i--) {
            MyApp_HighlightAllOccurencesOfStringForElement(element.childNodes[i], keyword);
        }
    }
}

function MyApp_HighlightAllOccurencesOfString(keyword) {
    MyApp_SearchResultCount = 0;
    if (keyword) {
        MyApp_HighlightAllOccurencesOfStringForElement(document.body, keyword.toLowerCase());
    }
}

function showAndroidToast() {
    Android.showToast("" + MyApp_SearchResultCount);
}
