package com.calnotra.colorthis;

/**
 * Class holds the value of a parameter with the range and
 * display settings.
 */
final class RowEntry
{
    /**
     * Fields are package-private, so classes in this package can use them without accessors.
     */
    int min;
    int max;
    int current;
    String title;
    String summary;
    int _x = 0;

    RowEntry(ImagePipeline pipeline, int minValue, int maxValue, int initialValue, String t, String d)
    {
        min = minValue;
        max = maxValue;
        current = initialValue;
        title = t;
        summary = d;
    }
}
