/*
 * Stand-in for the jfontsize jQuery plugin, which no registry serves. It does what the page's
 * call asks: the default button restores the font size, the minus and plus buttons step it by
 * sizeChange pixels, each at most its max hits away from the original size.
 */
(function ($) {
    $.fn.jfontsize = function (options) {
        var o = $.extend({
            btnMinusClasseId: '#jfontsize-m', btnDefaultClasseId: '#jfontsize-d',
            btnPlusClasseId: '#jfontsize-p', btnMinusMaxHits: 10, btnPlusMaxHits: 10, sizeChange: 1
        }, options);
        var elements = this, level = 0;
        elements.each(function () {
            $(this).data('jfontsize-original', parseFloat($(this).css('font-size')));
        });
        function apply() {
            elements.each(function () {
                $(this).css('font-size', ($(this).data('jfontsize-original') + level * o.sizeChange) + 'px');
            });
        }
        $(o.btnMinusClasseId).click(function (e) {
            e.preventDefault();
            if (level > -o.btnMinusMaxHits) { level--; apply(); }
        });
        $(o.btnPlusClasseId).click(function (e) {
            e.preventDefault();
            if (level < o.btnPlusMaxHits) { level++; apply(); }
        });
        $(o.btnDefaultClasseId).click(function (e) {
            e.preventDefault();
            level = 0;
            apply();
        });
        return this;
    };
})(jQuery);
